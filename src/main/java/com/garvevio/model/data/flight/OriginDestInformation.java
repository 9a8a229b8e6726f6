/*
 * Extends DestinationInformation with a city name and a display label for both the origin end and
 * the destination end of a trip.
 */
package com.garvevio.model.data.flight;

import com.garvevio.model.service.SearchFlight.DestinationInformation;

public class OriginDestInformation extends DestinationInformation {



    public String DestinationCity;

    public String DestinationLabel;


    public String OriginCity;

    public String OriginLabel;

}
