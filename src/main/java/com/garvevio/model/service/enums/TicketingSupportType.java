/*
 * Codes the kind of support ticket, 1 to 4. Gson maps them through the annotations, and fromValue
 * maps them through the SparseArray built from values() at class initialization.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum TicketingSupportType {
    @SerializedName("1")
    Refund(1),
    @SerializedName("2")
    ChangeTime(2),
    @SerializedName("3")
    Support(3),
    @SerializedName("4")
    SupportReq(4);


    public static final SparseArray<TicketingSupportType> typesByValue = new SparseArray<TicketingSupportType>();
    static
    {
        for (TicketingSupportType type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    TicketingSupportType(int value) { _value = value; }

    /**
     * Here the fallback is the last constant, so an unknown code such as 0 becomes SupportReq
     * rather than Refund.
     */
    public static TicketingSupportType fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return SupportReq;
    }
}
