/*
 * Enum for thirteen flight booking states with codes 1 to 13 in order. Gson maps the quoted codes
 * through SerializedName, and fromValue maps int codes through a SparseArray that the static block
 * fills. FlightBookStatusHelper groups some of these states.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum FlightBookStatus {
    @SerializedName("1")
    SystemRegistration(1),
    @SerializedName("2")
    ProviderRegistrationFail(2),
    @SerializedName("3")
    ProviderRegistrationSuccess(3),
    @SerializedName("4")
    CancelByUser(4),
    @SerializedName("5")
    TicketSuccess(5),
    @SerializedName("6")
    TicketFail(6),
    @SerializedName("7")
    PriceCharge(7),
    @SerializedName("8")
    BookPriceChange(8),
    @SerializedName("9")
    TicketPriceChange(9),
    @SerializedName("10")
    TicketRefund(10),
    @SerializedName("11")
    PartialTicketRefund(11),
    @SerializedName("12")
    PNRCanceled(12),
    @SerializedName("13")
    RefundFailed(13);

    public final int _value;
    private FlightBookStatus(int Value) {
        this._value = Value;
    }
    public int getValue() { return _value; }
    public static final SparseArray<FlightBookStatus> typesByValue = new SparseArray<>();
    /**
     * Any code outside 1 to 13 returns SystemRegistration; for example, fromValue(14) returns the
     * same constant as fromValue(1).
     */
    public static FlightBookStatus fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return FlightBookStatus.SystemRegistration;
    }

    static {
        // Runs once at class load and stores all thirteen constants by code.
        for (FlightBookStatus type : FlightBookStatus.values()) {
            typesByValue.put(type._value, type);
        }
    }
}
