/*
 * Stored parameters of one hotel search keyed by HSL_ID: city, per-room guests, dates, room count,
 * nationality, star rating and name filter; getTotalPassenger sums the guests.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.enums.HotelRatingInput;

import java.util.Date;

public class HotelSearchLogModel{
    public String HSL_ID;
    public String CityId;
    public RoomGuest[] RoomGuests;
    public Date CheckInDate;
    public Date CheckOutDate;
    public int NoOfRooms;
    public String GuestNationality;
    public HotelRatingInput StarRating;
    public String HotelName;
    public String CityName;
    public String CountryName;

    /// Sum of adults and children over all rooms
    public int getTotalPassenger()
    {
        // A null array gives 0, but a null element inside it would still throw when its counts are
        // read.
        if (RoomGuests == null)
            return 0;

        int total = 0;
        for(RoomGuest each : RoomGuests)
        {
            // ChildAge is not read, only the two counts; rooms of 2 adults plus 1 child and 1
            // adult plus 0 children total 4.
            total += (each.AdultCount + each.ChildCount);
        }

        return total;
    }
}
