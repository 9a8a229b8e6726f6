/*
 * Enum for eighteen hotel booking states with codes 1 to 18 in order. Gson maps the quoted codes
 * through SerializedName, and fromValue maps int codes through a SparseArray filled when the class
 * loads.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum HotelBookStatus {
    @SerializedName("1")
    SystemRegistration(1),
    @SerializedName("2")
    CancelByUser(2),
    @SerializedName("3")
    ProviderRegistrationFail(3),
    @SerializedName("4")
    CheckPriceChange(4),
    @SerializedName("5")
    RoomAvailablityFail(5),
    @SerializedName("6")
    BookPriceChange(6),
    @SerializedName("7")
    Confirmed(7),
    @SerializedName("8")
    ReadyForVoucher(8),
    @SerializedName("9")
    BookPending(9),
    @SerializedName("10")
    BookFail(10),
    @SerializedName("11")
    Vouchered(11),
    @SerializedName("12")
    GenerateInvoiceFail(12),
    @SerializedName("13")
    VoucherFail(13),
    @SerializedName("14")
    CheckPriceFail(14),
    @SerializedName("15")
    VoucherPriceChange(15),
    @SerializedName("16")
    VoucherPending(16),
    /**
     * The two refund states, 17 and 18, close the code range.
     */
    @SerializedName("17")
    FullRefund(17),
    @SerializedName("18")
    PartialRefund(18);

    public final int _value;
    private HotelBookStatus(int Value) {
        this._value = Value;
    }
    public int getValue() { return _value; }
    public static final SparseArray<HotelBookStatus> typesByValue = new SparseArray<>();
    /**
     * Any code outside 1 to 18 falls back to SystemRegistration; for example, fromValue(19) and
     * fromValue(1) return the same constant.
     */
    public static HotelBookStatus fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return HotelBookStatus.SystemRegistration;
    }

    static {
        // Registers all eighteen constants by code once, before any lookup.
        for (HotelBookStatus type : HotelBookStatus.values()) {
            typesByValue.put(type._value, type);
        }
    }
}
