package com.garvevio.app.pl.flight;

import com.garvevio.model.bus.FlightSearch;
import com.garvevio.model.service.enums.TripMode;

import java.util.Date;

/**
 * The flight search being booked, read by the booking fragments (detail, passengers, ticket).
 * set copies it in when a search's results open.
 */
public class FlightSearchState {
    public static Date departDate;
    /**
     * A model FlightType value.
     */
    public static int flightType;
    public static TripMode tripMode;
    public static int adultCount;
    public static int childCount;
    public static int infantCount;

    public static void set(FlightSearch search) {
        departDate = search.departDate;
        flightType = search.flightType;
        tripMode = search.tripMode;
        adultCount = search.adultCount;
        childCount = search.childCount;
        infantCount = search.infantCount;
    }

    public static int getPassengers() {
        return adultCount + childCount + infantCount;
    }
}
