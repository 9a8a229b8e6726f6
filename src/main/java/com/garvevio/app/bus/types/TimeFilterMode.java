package com.garvevio.app.bus.types;

import android.util.SparseArray;

/**
 * The time a time-filter page edits: take-off or landing, of the outward or the return leg.
 */
public enum TimeFilterMode {
    DepartTakeOff(1),
    DepartLanding(2),
    ReturnTakeOff(3),
    ReturnLanding(4);

    public final int _value;

    TimeFilterMode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    private static final SparseArray<TimeFilterMode> typesByValue = new SparseArray<>();

    static {
        for (TimeFilterMode mode : values())
            typesByValue.put(mode._value, mode);
    }

    /**
     * Unknown values give DepartTakeOff.
     */
    public static TimeFilterMode fromValue(int value) {
        TimeFilterMode mode = typesByValue.get(value);
        return mode != null ? mode : DepartTakeOff;
    }
}
