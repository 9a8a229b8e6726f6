/*
 * Turns the payment-method codes 1 and 2 into constants: Gson reads them through @SerializedName,
 * while fromValue uses the SparseArray that the static block fills from values() when the class
 * loads.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum PostTicketingPaymentMethod {
    @SerializedName("1")
    ChargeUserAccount(1),
    @SerializedName("2")
    DepositIntoBankAccount(2);


    public static final SparseArray<PostTicketingPaymentMethod> typesByValue = new SparseArray<PostTicketingPaymentMethod>();
    static
    {
        for (PostTicketingPaymentMethod type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    PostTicketingPaymentMethod(int value) { _value = value; }

    /**
     * Any code other than 1 or 2, say 5, returns ChargeUserAccount rather than null.
     */
    public static PostTicketingPaymentMethod fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return ChargeUserAccount;
    }
}
