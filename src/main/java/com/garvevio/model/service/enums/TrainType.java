/*
 * Two train kinds, Domestic as 1 and International as 2. Gson maps them through the annotations,
 * and fromValue maps them through a SparseArray filled in the static block.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum TrainType {
    @SerializedName("1")
    Domestic(1),
    @SerializedName("2")
    International(2);


    public static final SparseArray<TrainType> typesByValue = new SparseArray<TrainType>();
    static
    {
        for (TrainType type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    TrainType(int value) { _value = value; }

    /**
     * Any other code returns Domestic.
     */
    public static TrainType fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Domestic;
    }
}
