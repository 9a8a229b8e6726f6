/*
 * Names the two post-ticketing process kinds by code, 1 for TicketRefund and 2 for ChangeDate:
 * Gson uses the annotations, and fromValue uses the code-keyed SparseArray built in the static
 * block.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum PostTicketingProcessType {
    @SerializedName("1")
    TicketRefund(1),
    @SerializedName("2")
    ChangeDate(2);


    public static final SparseArray<PostTicketingProcessType> typesByValue = new SparseArray<PostTicketingProcessType>();
    static
    {
        for (PostTicketingProcessType type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    PostTicketingProcessType(int value) { _value = value; }

    /**
     * Codes other than 1 and 2 are read as TicketRefund, so this method never returns null.
     */
    public static PostTicketingProcessType fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return TicketRefund;
    }
}
