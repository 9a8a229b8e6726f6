/*
 * Refund policy of a bus service as a list of condition and penalty rules.
 */
package com.garvevio.model.service.Bus;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusRefaundPolicyModel {

    @SerializedName("RefundRules")
    public List<BusRefaundRuleModel> refundRules = null;


}
