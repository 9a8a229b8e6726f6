/*
 * One refund rule, holding its condition and penalty as plain strings.
 */
package com.garvevio.model.service.Bus;

import com.google.gson.annotations.SerializedName;

public class BusRefaundRuleModel {
    @SerializedName("Condition")
    public String condition;
    @SerializedName("Penalty")
    public String penalty;


}
