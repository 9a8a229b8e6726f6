/*
 * Flight search request: ADT, CHD and INF counts, cabin type, legs in DestinationInformationList,
 * flight type, trip mode and a nullable UserId.
 */
package com.garvevio.model.service.SearchFlight;

import com.garvevio.model.service.enums.CabinType;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.TripMode;

import java.util.List;

public class SearchFlightRequest {

    public int ADT;

    public int CHD;

    public CabinType CabinType;

    public List<DestinationInformation> DestinationInformationList;

    public FlightType flightType;

    public int INF;

    public TripMode tripMode;

    public Integer UserId;

    /**
     * Sums the three counts, e.g. 2 + 1 + 1 gives 4.
     */
    public int getPassengerCount() {
        return ADT + CHD + INF;
    }
}
