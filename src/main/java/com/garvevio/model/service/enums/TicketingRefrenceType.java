/*
 * Maps reference codes to four constants whose codes jump from 3 to 6, so 4 and 5 have no
 * constant. Gson uses the annotated strings, and fromValue uses the static SparseArray.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum TicketingRefrenceType {
    @SerializedName("1")
    F(1),
    @SerializedName("2")
    T(2),
    @SerializedName("3")
    H(3),
    @SerializedName("6")
    B(6);


    public static final SparseArray<TicketingRefrenceType> typesByValue = new SparseArray<TicketingRefrenceType>();
    static
    {
        for (TicketingRefrenceType type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    TicketingRefrenceType(int value) { _value = value; }

    /**
     * Missing codes, such as 4 or 5, return F.
     */
    public static TicketingRefrenceType fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return F;
    }
}
