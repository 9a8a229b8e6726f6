/*
 * Enum for two hotel kinds, codes 1 and 2, with Gson names and a SparseArray lookup.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum HotelType {
    @SerializedName("1")
    International(1),
    @SerializedName("2")
    Domestic(2);

    public final int _value;
    private HotelType(int Value) { this._value = Value; }
    public int getValue() { return _value; }

    public static final SparseArray<HotelType> typesByValue = new SparseArray<>();
    /**
     * Any code other than 1 or 2 returns International; for example, fromValue(0) returns
     * International.
     */
    public static HotelType fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return HotelType.International;
    }

    static {
        // Registers both constants by code when the class loads.
        for (HotelType type : HotelType.values()) {
            typesByValue.put(type._value, type);
        }
    }
}
