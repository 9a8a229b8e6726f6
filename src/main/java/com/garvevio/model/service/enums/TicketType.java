/*
 * Codes ticket kinds 1 to 4 for Gson and for the SparseArray lookup in fromValue. Here Bus is 3
 * and Hotel is 4, the reverse of PromotionCodeUsageReferenceType, so the same code means different
 * things in the two enums.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum TicketType {
    @SerializedName("1")
    Flight(1),
    @SerializedName("2")
    Train(2),
    @SerializedName("3")
    Bus(3),
    @SerializedName("4")
    Hotel(4);



    public static final SparseArray<TicketType> typesByValue = new SparseArray<TicketType>();
    static
    {
        for (TicketType type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    TicketType(int value) { _value = value; }

    /**
     * Codes outside 1 to 4 default to Flight.
     */
    public static TicketType fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Flight;
    }
}
