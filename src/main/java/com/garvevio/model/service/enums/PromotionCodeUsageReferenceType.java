/*
 * Tags what a promotion code was used on, Flight, Train, Hotel or Bus, with codes 1 to 4. Gson
 * uses the annotated strings, and fromValue resolves an int through the SparseArray filled during
 * class initialization.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum PromotionCodeUsageReferenceType {
    @SerializedName("1") Flight(1),
    @SerializedName("2") Train(2),
    @SerializedName("3") Hotel(3),
    @SerializedName("4") Bus(4);


    public static final SparseArray<PromotionCodeUsageReferenceType> typesByValue = new SparseArray<PromotionCodeUsageReferenceType>();
    static
    {
        for (PromotionCodeUsageReferenceType type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    PromotionCodeUsageReferenceType(int value) { _value = value; }

    /**
     * indexOfKey is negative for a missing key, so any code outside 1 to 4 falls back to Flight.
     */
    public static PromotionCodeUsageReferenceType fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Flight;
    }



}
