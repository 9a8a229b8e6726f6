/*
 * Enum for three passenger kinds, codes 1 to 3. Gson reads them through SerializedName, and
 * fromValue reads them through a SparseArray; GuestType converts into two of them.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum PassengerType {
    @SerializedName("1")
    ADT(1),
    @SerializedName("2")
    CHD(2),
    @SerializedName("3")
    INF(3);

    public final int _value;
    private PassengerType(int Value) { this._value = Value; }
    public int getValue() { return _value; }

    public static final SparseArray<PassengerType> typesByValue = new SparseArray<>();
    /**
     * Unknown codes return ADT; for example, fromValue(0) returns ADT, the same as fromValue(1).
     */
    public static PassengerType fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return PassengerType.ADT;
    }

    static {
        // Fills the lookup table once at class load.
        for (PassengerType type : PassengerType.values()) {
            typesByValue.put(type._value, type);
        }
    }
}
