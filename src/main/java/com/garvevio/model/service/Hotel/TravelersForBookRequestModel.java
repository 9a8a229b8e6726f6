/*
 * Request fields for listing travelers: a user id, passenger type, travel date and ticket type.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.enums.PassengerType;
import com.garvevio.model.service.enums.TicketType;

import java.util.Date;

public class TravelersForBookRequestModel {
    public int UserId;
    public PassengerType PassengerType;
    public Date TravelDate;
    public TicketType TicketType;
}
