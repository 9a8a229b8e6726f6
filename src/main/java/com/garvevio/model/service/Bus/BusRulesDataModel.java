/*
 * Data block of the rules reply, joining the service detail with its refund policy.
 */
package com.garvevio.model.service.Bus;

import com.google.gson.annotations.SerializedName;

public class BusRulesDataModel {

    @SerializedName("BusServiceDetail")
    public BusServiceDetail busServiceDetail;
    @SerializedName("RefundPolicy")
    public BusRefaundPolicyModel refundPolicy;


}
