package com.garvevio.model.service.enums;

import android.util.SparseArray;

import c.j.d.x.c_2;

/**
 * Bus is 3 and Hotel 4 here; PromotionCodeUsageReferenceType uses the reverse numbering.
 */
public enum TicketType {
    @c_2("1")
    Flight(1),
    @c_2("2")
    Train(2),
    @c_2("3")
    Bus(3),
    @c_2("4")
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

    public static TicketType fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Flight;
    }
}
