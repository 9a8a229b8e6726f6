/*
 * Codes a compartment as MenOnly, WomenOnly or Normal with codes 1 to 3. Gson reads them through
 * the annotations, and fromValue reads them through the static SparseArray.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum TrainCoupeType {
    @SerializedName("1")
    MenOnly(1),
    @SerializedName("2")
    WomenOnly(2),
    @SerializedName("3")
    Normal(3);


    public static final SparseArray<TrainCoupeType> typesByValue = new SparseArray<TrainCoupeType>();
    static
    {
        for (TrainCoupeType type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    TrainCoupeType(int value) { _value = value; }

    /**
     * Unknown codes default to Normal, the last constant and code 3, rather than to the first
     * constant.
     */
    public static TrainCoupeType fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Normal;
    }
}
