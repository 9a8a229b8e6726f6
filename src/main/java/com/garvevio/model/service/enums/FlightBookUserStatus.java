/*
 * Enum for three user-facing booking states, codes 0 to 2. It has a Gson SerializedName mapping
 * and a SparseArray lookup built at class load.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum FlightBookUserStatus {
    @SerializedName("0")
    Reserved(0),
    @SerializedName("1")
    Ticket(1),
    @SerializedName("2")
    Refund(2);

    public final int _value;
    private FlightBookUserStatus(int Value) { this._value = Value; }

    public static final SparseArray<FlightBookUserStatus> typesByValue = new SparseArray<>();
    /**
     * The fallback Reserved also owns code 0; for example, fromValue(5) and fromValue(0) both
     * return Reserved.
     */
    public static FlightBookUserStatus fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return FlightBookUserStatus.Reserved;
    }

    static {
        // Stores each constant under its code for fromValue.
        for (FlightBookUserStatus type : FlightBookUserStatus.values()) {
            typesByValue.put(type._value, type);
        }
    }

    public int getValue() {
        return _value;
    }
}
