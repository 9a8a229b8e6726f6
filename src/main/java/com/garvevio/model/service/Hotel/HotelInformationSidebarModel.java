/*
 * Booking context for one HSL_ID: city, country and hotel name, rating, check-in and check-out
 * dates, adult, child and room counts, and TotalFareIRR.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.enums.HotelInfoHotelRating;

import java.util.Date;

public class HotelInformationSidebarModel {
    public String HSL_ID;
    public String CityName;
    public String CountryName;
    public String HotelName;
    public HotelInfoHotelRating HotelRating;
    public Date CheckInDate;
    public Date CheckOutDate;
    public int AdultCount;
    public int ChildCount;
    public int NoOfRooms;
    public double TotalFareIRR;
}
