/*
 * Enum for stop counts with codes 1 to 3. It has no lookup table, only Gson names and getValue.
 */
package com.garvevio.model.service.enums;

import com.google.gson.annotations.SerializedName;

public enum FlightStopMode {
    @SerializedName("1")
    NoneStop(1),
    @SerializedName("2")
    OneStop(2),
    @SerializedName("3")
    TwoStopOrMore(3);

    public final int _value;
    private FlightStopMode(int Value) { this._value = Value; }
    public int getValue() { return _value; }

}
