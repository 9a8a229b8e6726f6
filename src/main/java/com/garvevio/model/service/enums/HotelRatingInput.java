/*
 * Enum for rating filters. Code 0 is All, codes 1 to 5 are the OrLess constants for one to five
 * stars, and codes 6 to 10 are the OrMore constants. Gson and fromValue both read these codes.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum HotelRatingInput {
    @SerializedName("0")
    All(0),
    @SerializedName("1")
    OneStarOrLess(1),
    @SerializedName("2")
    TwoStarOrLess(2),
    @SerializedName("3")
    ThreeStarOrLess(3),
    @SerializedName("4")
    FourStarOrLess(4),
    @SerializedName("5")
    FiveStarOrLess(5),
    /**
     * OrMore codes start at 6, so for the OrMore constants the star count is the code minus 5; for
     * example, 8 is ThreeStarOrMore.
     */
    @SerializedName("6")
    OneStarOrMore(6),
    @SerializedName("7")
    TwoStarOrMore(7),
    @SerializedName("8")
    ThreeStarOrMore(8),
    @SerializedName("9")
    FourStarOrMore(9),
    @SerializedName("10")
    FiveStarOrMore(10);

    public final int _value;
    private HotelRatingInput(int Value) { this._value = Value; }
    public int getValue() { return _value; }

    public static final SparseArray<HotelRatingInput> typesByValue = new SparseArray<>();
    /**
     * An unknown code such as 11 returns All, the same as code 0.
     */
    public static HotelRatingInput fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return HotelRatingInput.All;
    }

    static {
        // Stores all eleven constants under their codes at class load.
        for (HotelRatingInput type : HotelRatingInput.values()) {
            typesByValue.put(type._value, type);
        }
    }
}
