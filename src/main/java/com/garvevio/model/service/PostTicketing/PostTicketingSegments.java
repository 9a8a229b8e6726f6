/*
 * Gson-mapped flight segment: aircraft, cabin, times, origin and destination airports and cities,
 * flight number and operating airline, each bound to a capitalised JSON key.
 */
package com.garvevio.model.service.PostTicketing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PostTicketingSegments {

    @SerializedName("AircraftCode")
    @Expose
    public String aircraftCode;
    @SerializedName("AircraftName")
    @Expose
    public String aircraftName;
    /**
     * Gson parses both time fields with its configured date format, and a value it cannot parse
     * raises an error for the whole object.
     */
    @SerializedName("ArrivalTime")
    @Expose
    public Date arrivalTime;
    @SerializedName("AvailableSeat")
    @Expose
    public Integer availableSeat;
    @SerializedName("BaggageInfoSummary")
    @Expose
    public String baggageInfoSummary;
    @SerializedName("CabinType")
    @Expose
    public String cabinType;
    /**
     * Cabin type arrives three ways, as a string, an Integer code and a display name; nothing here
     * keeps them consistent.
     */
    @SerializedName("CabinTypeEnum")
    @Expose
    public Integer cabinTypeEnum;
    @SerializedName("CabinTypeName")
    @Expose
    public String cabinTypeName;
    @SerializedName("DepartTime")
    @Expose
    public Date departTime;
    @SerializedName("DestinationAirport")
    @Expose
    public String destinationAirport;
    @SerializedName("DestinationAirportCode")
    @Expose
    public String destinationAirportCode;
    /**
     * The key strings DestnationCityName and DestnationCityNameFa are matched literally, so
     * changing them stops these fields filling.
     */
    @SerializedName("DestnationCityName")
    @Expose
    public String destnationCityName;
    @SerializedName("DestnationCityNameFa")
    @Expose
    public String destnationCityNameFa;
    /**
     * A Boolean flag despite the name, and null when the key is absent.
     */
    @SerializedName("EstimatedArrivalTime")
    @Expose
    public Boolean estimatedArrivalTime;
    @SerializedName("FlightNumber")
    @Expose
    public String flightNumber;
    @SerializedName("OperatingAirlineCode")
    @Expose
    public String operatingAirlineCode;
    @SerializedName("OperatingAirlineName")
    @Expose
    public String operatingAirlineName;
    @SerializedName("OperatingAirlineNamePersian")
    @Expose
    public String operatingAirlineNamePersian;
    @SerializedName("OriginAirport")
    @Expose
    public String originAirport;
    @SerializedName("OriginAirportCode")
    @Expose
    public String originAirportCode;
    @SerializedName("OriginCityName")
    @Expose
    public String originCityName;
    @SerializedName("OriginCityNameFa")
    @Expose
    public String originCityNameFa;
    /**
     * rPH is the lower-cased field for the RPH key.
     */
    @SerializedName("RPH")
    @Expose
    public String rPH;

}
