/*
 * Enum for three seat states with int codes 1 to 3. Gson maps each constant to the quoted code in
 * its SerializedName, and fromValue maps an int code back through the SparseArray filled in the
 * static block.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum BusSeatStatus {
    @SerializedName("1")
    Free(1),
    @SerializedName("2")
    BookedForMale(2),
    @SerializedName("3")
    BookedForFemale(3);

    public final int _value;
    private BusSeatStatus(int Value) { this._value = Value; }
    public int getValue() { return _value; }
    public static final SparseArray<BusSeatStatus> typesByValue = new SparseArray<>();
    /**
     * An unknown code falls back to Free; for example, fromValue(9) misses the table and returns
     * Free.
     */
    public static BusSeatStatus fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return BusSeatStatus.Free;
    }

    static {
        // Enum constants exist before this block runs, so every constant is stored under its code.
        for (BusSeatStatus type : BusSeatStatus.values()) {
            typesByValue.put(type._value, type);
        }
    }
}
