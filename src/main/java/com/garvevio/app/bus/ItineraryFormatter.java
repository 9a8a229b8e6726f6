package com.garvevio.app.bus;

import android.content.Context;

import com.garvevio.app.R;
import com.garvevio.model.bus.FlightSearch;
import com.garvevio.model.bus.LocalSearchLog;
import com.garvevio.model.bus.TrainSearch;

/**
 * The subtitle of a search's result and booking screens: its route and, for flights and trains,
 * how many travel.
 */
public class ItineraryFormatter {

    /**
     * "Tehran to Mashhad, 3 passengers"; a bus search gives the route alone.
     */
    public static String format(LocalSearchLog search, Context context) {
        String route = search.getHeaderTitle(context);
        int passengers;
        if (search instanceof FlightSearch)
            passengers = ((FlightSearch) search).getPassengers();
        else if (search instanceof TrainSearch)
            passengers = ((TrainSearch) search).passengerCount;
        else
            return route;
        return context.getResources().getQuantityString(R.plurals.itinerary_passengers, passengers, route, passengers);
    }
}
