package com.garvevio.model.service.enums;

import android.util.SparseArray;

import c.j.d.x.c_2;

public enum RefundMethod {
    @c_2("1")
    PostTicketing(1),
    @c_2("2")
    Online(2),
    @c_2("3")
    SupportTicket(3),

    @c_2("4")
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
     * Codes outside 1..4 map to PostTicketing; PostTicketingOnline (4) is reached only by its
     * exact code.
     */
    public static RefundMethod fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
       return PostTicketing;
    }
}
