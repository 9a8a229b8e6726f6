/*
 * One search leg: its Index in the list, origin and destination city and airport codes, departure
 * date, and all-airport flags for each end.
 */
package com.garvevio.model.service.SearchFlight;

import java.util.Date;

public class DestinationInformation {

    public int Index;
    public String OriginLocationCityCode;
    public String OriginLocationAirPortCode;
    public String DestinationLocationCityCode;
    public String DestinationLocationAirPortCode;
    public Date DepartureDate;
    public boolean OriginLocationAllAirport;
    public boolean DestinationLocationAllAirport;

}
