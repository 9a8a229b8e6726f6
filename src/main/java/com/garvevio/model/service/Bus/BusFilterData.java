/*
 * Filter ranges returned with a search: the price bounds and a company list that stays null when
 * the JSON has no Companies key.
 */
package com.garvevio.model.service.Bus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusFilterData {

    @Expose
    @SerializedName("MinPrice")
    public Double minPrice;
    @Expose
    @SerializedName("MaxPrice")
    public Double maxPrice;
    @Expose
    @SerializedName("Companies")
    public List<String> companies = null;

}
