package com.garvevio.app.bus;

import android.content.Context;
import android.widget.ImageView;

import com.garvevio.app.pl.MyTextView;
import com.garvevio.model.data.flight.OriginDestInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * The origin and destination fields of a search form and the button that swaps them.
 */
public class DestinationManager {

    public Context context;
    public ImageView swapButton;
    public List<OriginDestInformation> destinations;
    public MyTextView originText;
    public MyTextView destinationText;

    public DestinationManager(Context context, ImageView swapButton, List<OriginDestInformation> destinations, MyTextView originText, MyTextView destinationText) {
        this.context = context;
        this.swapButton = swapButton;
        this.destinations = destinations;
        this.originText = originText;
        this.destinationText = destinationText;
    }

    /**
     * Returns new legs with origin and destination exchanged (codes, cities, labels and the
     * all-airports flags; index and date stay), shows the first leg's labels in the two fields and
     * turns the swap button half a turn. With no legs nothing changes and null is returned.
     */
    public List<OriginDestInformation> swap() {
        if (destinations == null || destinations.isEmpty())
            return null;

        List<OriginDestInformation> swapped = new ArrayList<>();
        for (OriginDestInformation leg : destinations) {
            OriginDestInformation s = new OriginDestInformation();
            s.Index = leg.Index;
            s.DepartureDate = leg.DepartureDate;
            s.OriginLocationCityCode = leg.DestinationLocationCityCode;
            s.OriginLocationAirPortCode = leg.DestinationLocationAirPortCode;
            s.OriginLocationAllAirport = leg.DestinationLocationAllAirport;
            s.OriginCity = leg.DestinationCity;
            s.OriginLabel = leg.DestinationLabel;
            s.DestinationLocationCityCode = leg.OriginLocationCityCode;
            s.DestinationLocationAirPortCode = leg.OriginLocationAirPortCode;
            s.DestinationLocationAllAirport = leg.OriginLocationAllAirport;
            s.DestinationCity = leg.OriginCity;
            s.DestinationLabel = leg.OriginLabel;
            swapped.add(s);
        }

        OriginDestInformation first = swapped.get(0);
        originText.setText(first.OriginLabel != null ? first.OriginLabel : "");
        destinationText.setText(first.DestinationLabel != null ? first.DestinationLabel : "");
        if (swapButton != null)
            swapButton.animate().rotationBy(180f).setDuration(300).start();
        return swapped;
    }
}
