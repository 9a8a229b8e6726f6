/*
 * Gson-mapped response: city names, depart and return dates, FSL_Id, and the matrix grid;
 * flightType and tripMode are raw Integers, not the FlightType and TripMode enums used elsewhere.
 */
package com.garvevio.model.service.SearchFlight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.garvevio.model.service.BaseResponse;

import java.util.List;

@SuppressWarnings("unused")
public class PreciousResponseModel extends BaseResponse {

    @Expose
    @SerializedName("DepartDate")
    public String departDate;
    @Expose
    @SerializedName("DestinationCityName")
    public String destinationCityName;
    @Expose
    @SerializedName("FSL_Id")
    public String fSLId;
    /**
     * Rows of FlightMatrixModel cells; starts null and stays null unless the JSON supplies
     * FlightMatrix.
     */
    @Expose
    @SerializedName("FlightMatrix")
    public List<List<FlightMatrixModel>> flightMatrix = null;
    @Expose
    @SerializedName("FlightType")
    public Integer flightType;
    @Expose
    @SerializedName("ReturnDate")
    public String returnDate;
    @Expose
    @SerializedName("SourceCityName")
    public String sourceCityName;
    @Expose
    @SerializedName("TripMode")
    public Integer tripMode;

    public PreciousResponseModel() {
    }
}
