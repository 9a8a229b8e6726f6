/*
 * Maps seat-group codes 1 to 6 to constants for Gson and for fromValue. The declaration order
 * differs from the code order: Infant is code 6 but ordinal 2, so ordinal() cannot stand in for
 * getValue().
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum TrainSeatGroup {
    @SerializedName("1")
    Adult(1),
    @SerializedName("2")
    Child(2),
    @SerializedName("6")
    Infant(6),
    @SerializedName("3")
    Shahed(3),
    @SerializedName("4")
    Janbaz(4),


    @SerializedName("5")
    CompartmentEmptySeat(5)
    ;


    /**
     * SparseArray sorts its keys, so the out-of-order declarations do not affect lookups.
     */
    public static final SparseArray<TrainSeatGroup> typesByValue = new SparseArray<TrainSeatGroup>();
    static
    {
        for (TrainSeatGroup type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    TrainSeatGroup(int value) { _value = value; }

    /**
     * Codes outside 1 to 6 map to Adult.
     */
    public static TrainSeatGroup fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Adult;
    }
}
