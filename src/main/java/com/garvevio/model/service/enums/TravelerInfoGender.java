/*
 * Codes a traveler's gender as 0, 1 or 2 for Gson and for fromValue, which looks the code up in
 * the SparseArray filled once from values().
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum TravelerInfoGender {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Male(1),
    @SerializedName("2")
    Female(2);



    public static final SparseArray<TravelerInfoGender> typesByValue = new SparseArray<TravelerInfoGender>();
    static
    {
        for (TravelerInfoGender type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    TravelerInfoGender(int value) { _value = value; }

    /**
     * A code outside 0 to 2 gives Unknown, the same constant as code 0.
     */
    public static TravelerInfoGender fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Unknown;
    }
}
