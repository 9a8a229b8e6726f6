/*
 * One page of search results: the buses in ItemList plus the total count, page index and page
 * size, read by Gson through SerializedName keys.
 */
package com.garvevio.model.service.Bus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusItems {


    @Expose
    @SerializedName("TotalItemSize")
    public Integer totalItemSize;
    @Expose
    @SerializedName("PageIndex")
    public Integer pageIndex;
    @Expose
    @SerializedName("PageSize")
    public Integer pageSize;
    @Expose
    @SerializedName("ItemList")
    public List<BusItemModel> itemList;


}
