/*
 * Rules reply: the BaseResponse fields plus a Data object with service detail and refund policy.
 */
package com.garvevio.model.service.Bus;

import com.google.gson.annotations.SerializedName;

import com.garvevio.model.service.BaseResponse;

public class BusRulesResponseModel extends BaseResponse {

    @SerializedName("Data")
    public BusRulesDataModel data;


}
