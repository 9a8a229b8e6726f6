/*
 * States what a supplement is counted per, stay, person or room, as codes 0 to 2. Gson resolves
 * them through the annotations, and fromValue resolves them through the static SparseArray.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum SupplementType {
    @SerializedName("0")
    PerStaySupplement(0),
    @SerializedName("1")
    PerPersonSupplement(1),
    @SerializedName("2")
    PerRoomSupplement(2);



    public static final SparseArray<SupplementType> typesByValue = new SparseArray<SupplementType>();
    static
    {
        for (SupplementType type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    SupplementType(int value) { _value = value; }

    /**
     * An unmatched code like 7 gives PerStaySupplement, the code-0 constant.
     */
    public static SupplementType fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return PerStaySupplement;
    }
}
