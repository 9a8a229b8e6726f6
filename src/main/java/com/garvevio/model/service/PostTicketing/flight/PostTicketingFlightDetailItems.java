/*
 * Groups one leg's elapsed time, total duration and segment list, each mapped by Gson from the
 * capitalized JSON key in its annotation.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostTicketingFlightDetailItems {
    @SerializedName("ElapsedTime")
    @Expose
    public String elapsedTime;
    @SerializedName("TotalDuration")
    @Expose
    public String totalDuration;
    /**
     * The field starts as null, so JSON without a Segments key leaves it null rather than empty.
     */
    @SerializedName("Segments")
    @Expose
    public List<PostTicketingSegments> segments = null;

}
