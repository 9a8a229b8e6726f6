/*
 * Reply to a bus search that declares its own status and messages instead of extending
 * BaseResponse, then the search log, expiry, filter ranges and one page of buses.
 */
package com.garvevio.model.service.Bus;

import com.google.gson.annotations.SerializedName;

import com.garvevio.model.service.enums.ResponseStatus;

public class BusSearchResponseModel {


    @SerializedName("Status")
    public ResponseStatus status;
    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives, such as a Double for a
     * number or a String.
     */
    @SerializedName("MessageCode")
    public Object messageCode;
    @SerializedName("EndUserMessage")
    public String endUserMessage;
    @SerializedName("SearchLog")
    public BusSearchLog searchLog;
    @SerializedName("SearchExpireDate")
    public String searchExpireDate;
    @SerializedName("FilterData")
    public BusFilterData filterData;
    @SerializedName("Items")
    public BusItems items;


}
