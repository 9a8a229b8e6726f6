/*
 * Records who created a ticketing entry, Admin as 1 or User as 2. Gson uses the annotated strings,
 * and fromValue uses the SparseArray filled by the static block.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum TicketingCreator {
    @SerializedName("1")
    Admin(1),
    @SerializedName("2")
    User(2);


    public static final SparseArray<TicketingCreator> typesByValue = new SparseArray<TicketingCreator>();
    static
    {
        for (TicketingCreator type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    TicketingCreator(int value) { _value = value; }

    /**
     * Any other code, including 0, is treated as Admin.
     */
    public static TicketingCreator fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Admin;
    }
}
