/*
 * Search record for a hotel stay that starts as a round trip, with departDate and returnDate
 * bounding the stay. Header and path text are both the destination label, or empty when it is
 * null.
 */
package com.garvevio.model.bus;

import android.content.Context;

import com.garvevio.model.service.Hotel.RoomGuest;
import com.garvevio.model.service.enums.HotelType;
import com.garvevio.model.service.enums.TripMode;

public class HotelSearch extends LocalSearchLog {


    public HotelSearch(){
        super();
        tripMode = TripMode.RoundTrip;
    }

    public String DestinationLabel;
    public String DestinationCityTitle;
    public String DestinationCity;
    public HotelType hotelType;
    public RoomGuest[] RoomGuests;

    /**
     * Adds adult and child counts across all rooms; a null array gives 0, but a null room entry
     * inside it would throw.
     */
    public int getTotalPassenger(){
        if ( RoomGuests == null )
            return 0;
        int sum = 0;
        for ( RoomGuest hg : RoomGuests ) {
            sum += hg.AdultCount;
            sum += hg.ChildCount;
        }
        return sum;
    }

    public int getNightCount(){
        long diff = returnDate.getTime() - departDate.getTime();
        // Whole days by truncating division, e.g. a 36-hour gap gives 1; both dates must be set or
        // this throws.
        int days = (int) (diff / (1000l * 60 * 60 * 24));
        return days;
    }

    @Override
    public String getHeaderTitle(Context ctx) {
        return getPathDisplay(ctx);
    }

    @Override
    public String getPathDisplay(Context ctx) {
        return DestinationLabel == null ? "" : DestinationLabel;
    }
}
