/*
 * One flight segment: operating airline in several forms, aircraft, airports, cities, flight
 * number, depart and arrival times, duration held as a Date, cabin and free seats.
 */
package com.garvevio.model.service.SearchFlight;

import com.garvevio.model.service.enums.FlightType;

import java.util.Date;

public class FlightSegmentViewModel {

    public String OperatingAirline;
    public String OperatingAirlineName;
    public String OperatingAirlineNamePersian;
    public String OperatingAirlineCode;
    public String AircraftCode;
    public String AircraftName;
    public String OriginAirport;
    public String OriginAirportCode;
    public String DestinationAirport;
    public String DestinationAirportCode;
    public String FlightNumber;
    public String OriginCityName;
    public Date DepartTime;
    public String DestnationCityName;
    public Date ArrivalTime;
    public Date FlightDuration;
    public String CabinType;
    public String CabinTypeName;
    public String AirplaneName;
    public int AvailableSeat;

    /**
     * Same rule as FlightResultItem.getAirlineName, applied to this segment: DomesticFlight
     * returns the Persian name, any other value or null returns OperatingAirlineName.
     */
    public String getAirlineName(FlightType flightType) {
        if (flightType == FlightType.DomesticFlight)
            return OperatingAirlineNamePersian;
        return OperatingAirlineName;
    }
}
