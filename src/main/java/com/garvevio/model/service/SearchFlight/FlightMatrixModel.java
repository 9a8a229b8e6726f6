/*
 * One cell of the grid in PreciousResponseModel.flightMatrix: depart and return dates, a
 * user-selected-date flag, airline, PEX values, a status code and total chargeable price.
 */
package com.garvevio.model.service.SearchFlight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class FlightMatrixModel {

    /**
     * SerializedName maps each capitalized JSON key to its lower-camel field; Expose keeps the
     * field when Gson excludes unannotated fields.
     */
    @Expose
    @SerializedName("DepartDate")
    public String departDate;
    @Expose
    @SerializedName("IsUserSelectDate")
    public Boolean isUserSelectDate;
    /**
     * Typed Object, so Gson fills it with whatever JSON type arrives, such as a String or null.
     */
    @Expose
    @SerializedName("OperatingAirlineCode")
    public Object operatingAirlineCode;
    @Expose
    @SerializedName("OperatingAirlineName")
    public Object operatingAirlineName;
    @Expose
    @SerializedName("PEX_FixedAmount")
    public Double pEXFixedAmount;
    @Expose
    @SerializedName("PEX_Id")
    public Object pEXId;
    @Expose
    @SerializedName("PEX_IsDiscount")
    public Boolean pEXIsDiscount;
    @Expose
    @SerializedName("PEX_PercentAmount")
    public Double pEXPercentAmount;
    @Expose
    @SerializedName("ReturnDate")
    public String returnDate;
    @Expose
    @SerializedName("Status")
    public Integer status;
    @Expose
    @SerializedName("TotalChargeable")
    public Double totalChargeable;

    public FlightMatrixModel() {
    }
}
