/*
 * Maps one flight segment from JSON via Gson: arrival and departure times, aircraft, cabin,
 * airport codes and names, city names in two forms, operating airline, flight number, RPH, baggage
 * summary and available seats.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PostTicketingSegments {
    /**
     * The Date fields are parsed from JSON strings using the date format configured on the Gson
     * instance.
     */
    @SerializedName("ArrivalTime")
    @Expose
    public Date arrivalTime;
    @SerializedName("DepartTime")
    @Expose
    public Date departTime;
    @SerializedName("AircraftCode")
    @Expose
    public String aircraftCode;
    @SerializedName("AircraftName")
    @Expose
    public String aircraftName;
    /**
     * The cabin type arrives in three forms under three keys: an Integer code, a string and a
     * display name.
     */
    @SerializedName("CabinTypeEnum")
    @Expose
    public Integer cabinTypeEnum;
    @SerializedName("CabinType")
    @Expose
    public String cabinType;
    @SerializedName("CabinTypeName")
    @Expose
    public String cabinTypeName;
    @SerializedName("DestinationAirportCode")
    @Expose
    public String destinationAirportCode;
    @SerializedName("DestinationAirport")
    @Expose
    public String destinationAirport;
    /**
     * The Destnation spelling must stay in both SerializedName strings because it has to match the
     * JSON keys exactly.
     */
    @SerializedName("DestnationCityName")
    @Expose
    public String destnationCityName;
    @SerializedName("OriginAirportCode")
    @Expose
    public String originAirportCode;
    @SerializedName("OriginAirport")
    @Expose
    public String originAirport;
    @SerializedName("OriginCityName")
    @Expose
    public String originCityName;
    @SerializedName("OperatingAirlineCode")
    @Expose
    public String operatingAirlineCode;
    @SerializedName("OperatingAirlineName")
    @Expose
    public String operatingAirlineName;
    @SerializedName("OperatingAirlineNamePersian")
    @Expose
    public String operatingAirlineNamePersian;
    @SerializedName("FlightNumber")
    @Expose
    public String flightNumber;
    @SerializedName("RPH")
    @Expose
    public String rPH;
    @SerializedName("BaggageInfoSummary")
    @Expose
    public String baggageInfoSummary;
    @SerializedName("OriginCityNameFa")
    @Expose
    public String originCityNameFa;
    @SerializedName("DestnationCityNameFa")
    @Expose
    public String destnationCityNameFa;
    /**
     * EstimatedArrivalTime is a nullable Boolean flag, not a time value, so a missing key leaves
     * it null.
     */
    @SerializedName("EstimatedArrivalTime")
    @Expose
    public Boolean estimatedArrivalTime;
    @SerializedName("AvailableSeat")
    @Expose
    public Integer availableSeat;

}
