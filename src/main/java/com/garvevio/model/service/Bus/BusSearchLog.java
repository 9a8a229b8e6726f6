/*
 * Record of the search behind a result: origin and destination names and codes, and the departure
 * date.
 */
package com.garvevio.model.service.Bus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusSearchLog {

    @Expose
    @SerializedName("SourceName")
    public String sourceName;
    @Expose
    @SerializedName("SourceCode")
    public String sourceCode;
    @Expose
    @SerializedName("DestinationName")
    public String destinationName;
    @Expose
    @SerializedName("DestinationCode")
    public String destinationCode;
    /**
     * The date is kept as the raw JSON string; nothing here parses it into a Date.
     */
    @Expose
    @SerializedName("DepartureDate")
    public String departureDate;


}
