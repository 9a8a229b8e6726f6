/*
 * Gson-mapped leg of a flight detail: elapsed and total duration strings plus its segment list,
 * each field bound to a capitalised JSON key.
 */
package com.garvevio.model.service.PostTicketing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostTicketingFlightDetailItems {

    @SerializedName("ElapsedTime")
    @Expose
    public String elapsedTime;
    @SerializedName("Segments")
    @Expose
    public List<PostTicketingSegments> segments = null;
    @SerializedName("TotalDuration")
    @Expose
    public String totalDuration;

}
