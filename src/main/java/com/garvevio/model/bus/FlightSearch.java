/*
 * Search record for a flight, holding passenger counts by age group, flight type and class, and
 * the origin/destination legs. No constructor sets a trip mode, so tripMode stays null unless
 * assigned. Header and path text both use only the first leg, formatted as origin, the localized
 * "to" word, and destination, and are empty when there are no legs.
 */
package com.garvevio.model.bus;

import android.content.Context;

import com.garvevio.app.R;
import com.garvevio.model.data.flight.OriginDestInformation;

import java.util.ArrayList;
import java.util.List;

public class FlightSearch extends LocalSearchLog {

    public FlightSearch() {
        super();
    }


    public int adultCount;
    public int childCount;
    public int infantCount;
    public int flightType;
    public int flightClass;
    public List<OriginDestInformation> destinationInformation = new ArrayList<OriginDestInformation>();

    /**
     * Sum of the three counts, e.g. 2 adults, 1 child and 1 infant give 4.
     */
    public int getPassengers() {
        return adultCount + childCount + infantCount;
    }

    @Override
    public String getHeaderTitle(Context ctx) {
        if ( destinationInformation == null || destinationInformation.size() == 0 )
            return "";
        OriginDestInformation odi = destinationInformation.get(0);
        String headerTitle = "";
        headerTitle += odi.OriginCity;
        headerTitle += " " + ctx.getString(R.string.uil_to) + " ";
        headerTitle += odi.DestinationCity;
        return headerTitle;
    }

    @Override
    public String getPathDisplay(Context ctx) {
        if ( destinationInformation == null || destinationInformation.size() == 0 )
            return "";
        OriginDestInformation odi = destinationInformation.get(0);
        String pathDisplay = "";
        pathDisplay += odi.OriginCity;
        pathDisplay += " " + ctx.getString(R.string.uil_to) + " ";
        pathDisplay += odi.DestinationCity;
        return pathDisplay;
    }
}
