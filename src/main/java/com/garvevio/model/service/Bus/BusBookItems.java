/*
 * One page of bus bookings as Gson reads it, with the page's items plus the total count, page
 * index and page size under the keys named in SerializedName.
 */
package com.garvevio.model.service.Bus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusBookItems {

    @Expose
    @SerializedName("ItemList")
    public List<BusBookListResponseItem> itemList;
    /**
     * Boxed Integer fields stay null when their key is absent from the JSON.
     */
    @Expose
    @SerializedName("TotalItemSize")
    public Integer totalItemSize;
    @Expose
    @SerializedName("PageIndex")
    public Integer pageIndex;
    @Expose
    @SerializedName("PageSize")
    public Integer pageSize;


}
