/*
 * Enum for two flight kinds, codes 1 and 2, that also gives each kind a string resource id for
 * display.
 */
package com.garvevio.model.service.enums;

import com.google.gson.annotations.SerializedName;

import com.garvevio.app.R;

public enum DomesticFlightType {
    @SerializedName("1")
    Charter(1),
    @SerializedName("2")
    System(2);

    public final int _value;
    private DomesticFlightType(int Value) { this._value = Value; }
    public int getValue() { return _value; }

    /**
     * Returns an R.string id rather than text. System gets its own string, and every other
     * constant, here only Charter, takes the default branch.
     */
    public int getTitle() {
        switch (this) {
            case System:
                return R.string.system;
            default:
                return R.string.charter;
        }
    }
}
