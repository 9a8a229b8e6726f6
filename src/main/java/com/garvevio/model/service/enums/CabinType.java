/*
 * Enum for four cabin classes with int codes 1 to 4. They are read by Gson through SerializedName
 * or by fromValue through a SparseArray filled once at class load.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum CabinType {
    @SerializedName("1")
    Economy(1),
    @SerializedName("2")
    Premium(2),
    @SerializedName("3")
    Business(3),
    @SerializedName("4")
    First(4);

    public final int _value;
    private CabinType(int Value) { this._value = Value; }
    public int getValue() { return _value; }
    public static final SparseArray<CabinType> typesByValue = new SparseArray<>();
    /**
     * Any code outside 1 to 4 returns Economy; for example, fromValue(0) returns Economy, the same
     * as fromValue(1).
     */
    public static CabinType fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return CabinType.Economy;
    }

    static {
        // Fills the lookup table once, keyed by each constant's code.
        for (CabinType type : CabinType.values()) {
            typesByValue.put(type._value, type);
        }
    }
}
