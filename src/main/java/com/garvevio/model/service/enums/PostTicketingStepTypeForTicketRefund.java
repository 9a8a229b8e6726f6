/*
 * Lists the steps of a ticket-refund flow. Unlike most enums beside it, its annotations hold the
 * constant names, such as "WaitToRefund", rather than digits, so Gson matches names. The integer
 * codes 1 to 7 serve only getValue and fromValue.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum PostTicketingStepTypeForTicketRefund {
    @SerializedName("Info")
    Info(1),
    @SerializedName("UserConfirm")
    UserConfirm(2),
    @SerializedName("PaymentMethod")
    PaymentMethod(3),
    @SerializedName("WaitToRefund")
    WaitToRefund(4),
    @SerializedName("Finished")
    Finished(5),
    @SerializedName("WaitForRefundPolicy")
    WaitForRefundPolicy(6),
    @SerializedName("NonRefundable")
    NonRefundable(7);



    /**
     * Keyed by the integer code; the static block below fills it from values() after all constants
     * exist.
     */
    public static final SparseArray<PostTicketingStepTypeForTicketRefund> typesByValue = new SparseArray<PostTicketingStepTypeForTicketRefund>();
    static
    {
        for (PostTicketingStepTypeForTicketRefund type : values())
            typesByValue.put(type.getValue(), type);

    }

    public final int _value;
    public int getValue() { return _value; }
    PostTicketingStepTypeForTicketRefund(int value) { _value = value; }

    /**
     * Unknown codes such as 0 or 8 map to Info, the first step.
     */
    public static PostTicketingStepTypeForTicketRefund fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Info;
    }

}
