/*
 * Enum for three flight kinds, codes 1 to 3. Gson maps the quoted codes, and fromValue uses a
 * SparseArray filled at class load.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum  FlightType {
    @SerializedName("1")
    InternationalFlight(1),
    @SerializedName("2")
    DomesticFlight(2),
    @SerializedName("3")
    MultiCity(3);

    public final int _value;
    private FlightType(int Value) { this._value = Value; }
    public int getValue() { return _value; }
    public static final SparseArray<FlightType> typesByValue = new SparseArray<>();
    /**
     * An unknown code returns InternationalFlight; for example, fromValue(0) returns the same as
     * fromValue(1).
     */
    public static FlightType fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return FlightType.InternationalFlight;
    }

    static {
        // Registers every constant by its code before any lookup can run.
        for (FlightType type : FlightType.values()) {
            typesByValue.put(type._value, type);
        }
    }
}
