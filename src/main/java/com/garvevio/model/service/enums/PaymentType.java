/*
 * Enum for five payment methods with codes 1 to 5. It has Gson SerializedName mapping and a
 * SparseArray lookup filled at class load.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum PaymentType {
    @SerializedName("1")
    Gateway(1),
    @SerializedName("2")
    CardTransfer(2),
    @SerializedName("3")
    Cash(3),
    @SerializedName("4")
    Rubika(4),
    @SerializedName("5")
    POS(5);

    public final int _value;
    private PaymentType(int Value) { this._value = Value; }
    public int getValue() { return _value; }

    public static final SparseArray<PaymentType> typesByValue = new SparseArray<>();
    /**
     * Any code outside 1 to 5 returns Gateway; for example, fromValue(6) returns the same as
     * fromValue(1).
     */
    public static PaymentType fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return PaymentType.Gateway;
    }

    static {
        // Stores each of the five constants by its code before lookups run.
        for (PaymentType type : PaymentType.values()) {
            typesByValue.put(type._value, type);
        }
    }
}
