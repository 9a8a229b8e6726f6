/*
 * One itinerary: segments plus duration texts.
 */
package com.garvevio.model.service.SearchFlight;

import com.garvevio.model.service.enums.FlightType;

public class FlightResultItem {

    public FlightSegmentViewModel[] Segments;
    public String TotalDuration;
    public String ElapsedTime;

    /**
     * Uses the first segment only: Persian name for DomesticFlight, else OperatingAirlineName;
     * Segments needs one element.
     */
    public String getAirlineName(FlightType flightType) {
        if (flightType == FlightType.DomesticFlight)
            return Segments[0].OperatingAirlineNamePersian;
        return Segments[0].OperatingAirlineName;
    }

}
