/*
 * Filter criteria for listing bus bookings: ticket number, passenger name, three dates and a
 * status of the FlightBookUserStatus type.
 */
package com.garvevio.model.service.Bus;

import com.garvevio.model.service.enums.FlightBookUserStatus;

import java.util.Date;

public class BusBookFilterModel {
    public String PNR; //شماره بلیت
    public String PassengerName;
    public Date CreateDate;
    public Date DepartureDate;
    public Date TicketDate;
    public FlightBookUserStatus Status;
}
