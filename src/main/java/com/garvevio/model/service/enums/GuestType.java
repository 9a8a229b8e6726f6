/*
 * Enum for two guest kinds, codes 0 and 1. It has a SparseArray lookup and a conversion to
 * PassengerType.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum GuestType {
    @SerializedName("0")
    Adult(0),
    @SerializedName("1")
    Child(1);

    public final int _value;
    private GuestType(int Value) { this._value = Value; }
    public int getValue() { return _value; }
    public static final SparseArray<GuestType> typesByValue = new SparseArray<>();
    /**
     * Unknown codes return Adult, the same constant as code 0; for example, fromValue(3) returns
     * Adult.
     */
    public static GuestType fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return GuestType.Adult;
    }

    static {
        for (GuestType type : GuestType.values()) {
            typesByValue.put(type._value, type);
        }
    }

    /**
     * Adult becomes ADT and Child becomes CHD; no guest kind yields INF. A null argument throws
     * NullPointerException at the switch rather than returning null.
     */
    public static PassengerType convertToPassengerType(GuestType guestType) {
        PassengerType passengerType = null;
        switch (guestType) {
            case Adult:
                passengerType = PassengerType.ADT;
                break;
            case Child:
                passengerType = PassengerType.CHD;
                break;
        }
        return passengerType;
    }
}
