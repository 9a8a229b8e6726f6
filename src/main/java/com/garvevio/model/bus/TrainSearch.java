/*
 * Search record for a train trip with a compartment flag, coupe type, passenger count and
 * origin/destination legs. No constructor sets tripMode, so it stays null unless assigned. Header
 * and path text both come from the first leg only, as origin, the localized "to" word, and
 * destination, and are empty when the list is null or empty.
 */
package com.garvevio.model.bus;

import android.content.Context;

import com.garvevio.app.R;
import com.garvevio.model.data.flight.OriginDestInformation;

import java.util.ArrayList;
import java.util.List;

public class TrainSearch extends LocalSearchLog {

    public boolean isCompartment;
    public int coupeType;
    /**
     * A single total, unlike flight searches, which split counts by age group.
     */
    public int passengerCount;
    public List<OriginDestInformation> destinationInformation = new ArrayList<OriginDestInformation>();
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
