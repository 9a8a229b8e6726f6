/*
 * Enum for three cancellation charge kinds with codes 0 to 2. Gson reads them through
 * SerializedName, and fromValue reads them through a SparseArray built in the static block.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum CancellationChargeTypeForHotel {
    @SerializedName("0")
    Fixed(0),
    @SerializedName("1")
    Percentage(1),
    @SerializedName("2")
    Night(2);

    public final int _value;
    private CancellationChargeTypeForHotel(int Value) { this._value = Value; }
    public int getValue() { return _value; }

    public static final SparseArray<CancellationChargeTypeForHotel> typesByValue = new SparseArray<>();
    /**
     * The fallback is Fixed, which also owns code 0. So fromValue(0) and fromValue(-1) both return
     * Fixed, and the result cannot tell them apart.
     */
    public static CancellationChargeTypeForHotel fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return CancellationChargeTypeForHotel.Fixed;
    }

    static {
        // Keys each constant by its code so the lookup above can find it.
        for (CancellationChargeTypeForHotel type : CancellationChargeTypeForHotel.values()) {
            typesByValue.put(type._value, type);
        }
    }
}
