/*
 * Classifies how a supplementary charge is billed with codes 0 to 2. Gson maps the annotated
 * strings, and fromValue maps an int through the SparseArray filled when the class loads.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum SuppChargeType {
    @SerializedName("0")
    Included(0),
    @SerializedName("1")
    Addition(1),
    @SerializedName("2")
    AtProperty(2);



    public static final SparseArray<SuppChargeType> typesByValue = new SparseArray<SuppChargeType>();
    static
    {
        for (SuppChargeType type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    SuppChargeType(int value) { _value = value; }

    /**
     * Unknown codes, such as 3, resolve to Included, the same constant as code 0.
     */
    public static SuppChargeType fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Included;
    }
}
