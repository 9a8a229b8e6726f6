/*
 * Enum for two policy formats, codes 0 and 1, with Gson names and a SparseArray lookup.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum PolicyFormat {
    @SerializedName("0")
    Text(0),
    @SerializedName("1")
    Nodes(1);

    public final int _value;
    private PolicyFormat(int Value) { this._value = Value; }
    public int getValue() { return _value; }

    public static final SparseArray<PolicyFormat> typesByValue = new SparseArray<>();
    /**
     * Unknown codes return Text, which also owns code 0; for example, fromValue(2) returns Text.
     */
    public static PolicyFormat fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return PolicyFormat.Text;
    }

    static {
        // Registers both constants by code once when the enum class loads.
        for (PolicyFormat type : PolicyFormat.values()) {
            typesByValue.put(type._value, type);
        }
    }
}
