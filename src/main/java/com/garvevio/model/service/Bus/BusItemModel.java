/*
 * One bus found by a search, mapped from JSON through SerializedName keys: company, departure, bus
 * type, seats left, route and price. It has no Expose marks, so a Gson built to skip unexposed
 * fields would leave it all unset.
 */
package com.garvevio.model.service.Bus;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class BusItemModel {

    @SerializedName("Company")
    public BusCompany busCompany;
    @SerializedName("DepartureDate")
    public Date departureDate;
    @SerializedName("BusType")
    public String busType;
    @SerializedName("BusTypeEn")
    public String busTypeEn;
    @SerializedName("OnlineRefundable")
    public Boolean onlineRefundable;
    @SerializedName("AvailableSeats")
    public Integer availableSeats;
    @SerializedName("ID")
    public String iD;
    @SerializedName("Description")
    public String description;
    @SerializedName("TripDestinationCode")
    public String tripDestinationCode;
    @SerializedName("TripOrigin")
    public BusTripOrigin tripOrigin;
    /**
     * tripSegments stays null when the JSON has no TripSegments key, so check before iterating.
     */
    @SerializedName("TripSegments")
    public List<BusTripSegment> tripSegments = null;
    @SerializedName("Financial")
    public BusFinancial busFinancial;


}
