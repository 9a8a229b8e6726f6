/*
 * Encodes how a refund is carried out as codes 1 to 4. Gson reads them through the annotations,
 * and fromValue reads them through a SparseArray that the static block fills from values().
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum RefundMethod {
    @SerializedName("1")
    PostTicketing(1),
    @SerializedName("2")
    Online(2),
    @SerializedName("3")
    SupportTicket(3),

    @SerializedName("4")
    PostTicketingOnline(4);


    public static final SparseArray<RefundMethod> typesByValue = new SparseArray<RefundMethod>();
    static
    {
        for (RefundMethod type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    RefundMethod(int value) { _value = value; }

    /**
     * A code not in 1 to 4, for instance 0, yields PostTicketing.
     */
    public static RefundMethod fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
       return PostTicketing;
    }
}
