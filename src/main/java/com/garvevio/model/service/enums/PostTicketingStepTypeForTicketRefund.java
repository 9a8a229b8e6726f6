package com.garvevio.model.service.enums;

import android.util.SparseArray;

import c.j.d.x.c_2;

public enum PostTicketingStepTypeForTicketRefund {
    @c_2("Info")
    Info(1),
    @c_2("UserConfirm")
    UserConfirm(2),
    @c_2("PaymentMethod")
    PaymentMethod(3),
    @c_2("WaitToRefund")
    WaitToRefund(4),
    @c_2("Finished")
    Finished(5),
    @c_2("WaitForRefundPolicy")
    WaitForRefundPolicy(6),
    @c_2("NonRefundable")
    NonRefundable(7);



    public static final SparseArray<PostTicketingStepTypeForTicketRefund> typesByValue = new SparseArray<PostTicketingStepTypeForTicketRefund>();
    static
    {
        for (PostTicketingStepTypeForTicketRefund type : values())
            typesByValue.put(type.getValue(), type);

    }

    public final int _value;
    public int getValue() { return _value; }
    PostTicketingStepTypeForTicketRefund(int value) { _value = value; }

    public static PostTicketingStepTypeForTicketRefund fromValue(int value){
        // A code outside 1..7 returns Info, the first declared step.
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Info;
    }

}
