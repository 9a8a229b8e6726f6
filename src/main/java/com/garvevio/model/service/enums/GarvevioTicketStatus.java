/*
 * Enum for four ticket states with codes 1 to 4, read by Gson through SerializedName or by
 * fromValue through a SparseArray.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum GarvevioTicketStatus {
    @SerializedName("1")
    New(1),
    @SerializedName("2")
    InProgress(2),
    @SerializedName("3")
    Pending(3),
    @SerializedName("4")
    Finished(4);

    public final int _value;
    private GarvevioTicketStatus(int Value) {
        this._value = Value;
    }
    public int getValue() { return _value; }
    public static final SparseArray<GarvevioTicketStatus> typesByValue = new SparseArray<>();
    /**
     * Codes outside 1 to 4 fall back to New; for example, fromValue(7) returns New.
     */
    public static GarvevioTicketStatus fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return GarvevioTicketStatus.New;
    }

    static {
        // Builds the code-to-constant table once when the enum class loads.
        for (GarvevioTicketStatus type : GarvevioTicketStatus.values()) {
            typesByValue.put(type._value, type);
        }
    }
}
