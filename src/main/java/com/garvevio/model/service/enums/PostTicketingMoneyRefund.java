/*
 * Maps the integer codes 1 to 3 for where a post-ticketing refund goes onto constants: Gson uses
 * each @SerializedName string, and fromValue looks an int up in a SparseArray filled once when the
 * enum class initializes.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum PostTicketingMoneyRefund {
    @SerializedName("1")
    ChargeUserAccount(1),
    @SerializedName("2")
    DepositIntoBankAccount(2),
    @SerializedName("3")
    DepositIntoBankAccountAfter72Hours(3);


    public static final SparseArray<PostTicketingMoneyRefund> typesByValue = new SparseArray<PostTicketingMoneyRefund>();
    static
    {
        for (PostTicketingMoneyRefund type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    PostTicketingMoneyRefund(int value) { _value = value; }

    /**
     * Unknown codes, such as 0 or 4, fall back to ChargeUserAccount instead of returning null.
     */
    public static PostTicketingMoneyRefund fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default

        return ChargeUserAccount;
    }
}
