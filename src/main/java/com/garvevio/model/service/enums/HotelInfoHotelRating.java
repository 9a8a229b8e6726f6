/*
 * Enum for hotel star ratings, codes 0 to 5, where 0 is All. It has Gson names and a SparseArray
 * lookup.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum HotelInfoHotelRating {
    @SerializedName("0")
    All(0),
    @SerializedName("1")
    OneStar(1),
    @SerializedName("2")
    TwoStar(2),
    @SerializedName("3")
    ThreeStar(3),
    @SerializedName("4")
    FourStar(4),
    @SerializedName("5")
    FiveStar(5);

    public final int _value;
    private HotelInfoHotelRating(int Value) { this._value = Value; }
    public int getValue() { return _value; }

    public static final SparseArray<HotelInfoHotelRating> typesByValue = new SparseArray<>();
    /**
     * Unknown codes return All, just like code 0; for example, fromValue(6) returns All, not a
     * star count.
     */
    public static HotelInfoHotelRating fromValue(int type) {
        if (typesByValue.indexOfKey(type) >= 0) return typesByValue.get(type);
        return HotelInfoHotelRating.All;
    }

    static {
        // Fills the table so each code 0 to 5 maps to its constant.
        for (HotelInfoHotelRating type : HotelInfoHotelRating.values()) {
            typesByValue.put(type._value, type);
        }
    }
}
