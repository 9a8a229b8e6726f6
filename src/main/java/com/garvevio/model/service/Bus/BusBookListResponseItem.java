/*
 * One row of the bookings list: company, route, ticket number, passenger, dates, charge and
 * status, with flags for what the user can still do.
 */
package com.garvevio.model.service.Bus;

import com.garvevio.model.service.enums.FlightBookUserStatus;
import com.garvevio.model.service.enums.NamePrefix;

import java.util.Date;

public class BusBookListResponseItem {

    public String BookID;

    public String CompanyCode;
    public String CompanyTitle;
    public String BSL_Id;
    public String PNR;
    public String Origin;
    public String Destination;
    /**
     * BookUserStatus uses the same enum as the list filter's Status, so a filter value compares
     * directly against it.
     */
    public FlightBookUserStatus BookUserStatus;
    public Integer PassengerCount;
    /**
     * CanViewTicket and CanContinueBook are Boolean objects and may be null; unboxing a null into
     * a boolean throws a NullPointerException.
     */
    public Boolean CanViewTicket;
    public Boolean CanContinueBook;

    public NamePrefix Gender;
    public String PassengerName;
    public Date LastTicketingDate;
    public int TotalChargeable;
    public Date CreateDate;
    public Date DepartureDate;
    public Integer BookStatus;
}
