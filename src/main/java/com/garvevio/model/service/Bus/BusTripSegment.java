/*
 * One trip segment with name, code and station, the same shape as BusTripOrigin.
 */
package com.garvevio.model.service.Bus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusTripSegment {

    @Expose
    @SerializedName("Name")
    public String name;
    @Expose
    @SerializedName("Code")
    public String code;
    @Expose
    @SerializedName("Station")
    public String station;


}
