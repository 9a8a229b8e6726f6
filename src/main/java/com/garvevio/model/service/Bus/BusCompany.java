/*
 * Bus company reference read from the JSON keys Code and Name, used by both search items and
 * service detail.
 */
package com.garvevio.model.service.Bus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusCompany {

    @Expose
    @SerializedName("Code")
    public String code;
    @Expose
    @SerializedName("Name")
    public String name;


}
