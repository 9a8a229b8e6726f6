/*
 * Holds the values a user enters to filter their hotel bookings, with both dates kept as strings
 * and a page number.
 */
package com.garvevio.model.service.Hotel;

public class UserHotelBookFilterModel {

    public String HotelName;
    public String ConfirmationNumber;
    public String CreateDateStr;
    public String EnterDateStr;
    public String CityName;
    public String PassengerName;
    public int Page;
    public boolean ShowAllCorporationUserBook;
}
