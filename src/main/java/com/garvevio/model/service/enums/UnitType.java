/*
 * Codes a unit as share (0) or Private (1), both for Gson and for the lookup in fromValue, which
 * reads the SparseArray that the static block fills.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum UnitType {
    @SerializedName("0")
    share(0),
    @SerializedName("1")
    Private(1);

    public static final SparseArray<UnitType> typesByValue = new SparseArray<UnitType>();
    static
    {
        for (UnitType type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    UnitType(int value) { _value = value; }

    /**
     * Any code other than 0 or 1 resolves to share.
     */
    public static UnitType fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return share;
    }
}
