/*
 * Search record for a bus trip, holding bus type, bus class and the origin/destination legs, and
 * starting as a one-way trip. Both display strings are built the same way from the first leg only:
 * origin city, the localized "to" word, then destination city. A null or empty leg list yields an
 * empty string.
 */
package com.garvevio.model.bus;

import android.content.Context;

import com.garvevio.app.R;
import com.garvevio.model.data.flight.OriginDestInformation;
import com.garvevio.model.service.enums.TripMode;

import java.util.ArrayList;
import java.util.List;

public class BusSearch extends LocalSearchLog {

    public int busType;

    public int busClass;
    public List<OriginDestInformation> destinationInformation = new ArrayList<OriginDestInformation>();

    public BusSearch(){
        super();
        // The base class leaves tripMode null, so bus searches set their default here after the
        // base constructor runs.
        tripMode = TripMode.Oneway;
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
