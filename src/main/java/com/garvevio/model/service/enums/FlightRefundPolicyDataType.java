/*
 * Enum for five refund policy data kinds, codes 0 to 4. A lookup table is built, but this enum has
 * no fromValue, so callers read typesByValue directly.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum FlightRefundPolicyDataType {
    @SerializedName("0")
    None(0),
    @SerializedName("1")
    TimePercent1(1),
    @SerializedName("2")
    TimePercent2(2),
    @SerializedName("3")
    StaticText(3),
    @SerializedName("4")
    RuleList(4);

    public final int _value;
    private FlightRefundPolicyDataType(int Value) { this._value = Value; }
    public int getValue() { return _value; }
    /**
     * Returns the same code as getValue.
     */
    public int getType() { return _value; }

    public static final SparseArray<FlightRefundPolicyDataType> typesByValue = new SparseArray<>();

    static {
        // Fills the table by code at class load; get on a missing key returns null from
        // SparseArray.
        for (FlightRefundPolicyDataType type : FlightRefundPolicyDataType.values()) {
            typesByValue.put(type._value, type);
        }
    }
}
