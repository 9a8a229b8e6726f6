/*
 * Booking request for one bus service, combining the chosen seats and gender, user ids and the
 * contact person's name, email and mobile.
 */
package com.garvevio.model.service.Bus;

import java.util.List;

public class BookBusRequest {

    public String BSL_ID;
    public String ServiceID;
    public List<BusSelectedSeatsModel> Seats;
    public int CreatorUserId;
    public int OwnerUserId;

    public String FirstName;
    public String LastName;
    public String ContactEmail;
    public String ContactMobile;

}
