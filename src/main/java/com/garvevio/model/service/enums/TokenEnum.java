/*
 * Maps token-state codes 1 to 3 to Expired, Refresh and Continue, both for Gson and for fromValue,
 * which reads the SparseArray filled once in the static block.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum TokenEnum {
    @SerializedName("1")
    Expired(1),
    @SerializedName("2")
    Refresh(2),
    @SerializedName("3")
    Continue(3);


    public static final SparseArray<TokenEnum> typesByValue = new SparseArray<TokenEnum>();
    static
    {
        for (TokenEnum te : values())
            typesByValue.put(te.getValue(), te);
    }

    public final int _value;
    public int getValue() { return _value; }
    TokenEnum(int value) { _value = value; }

    /**
     * An unknown code falls back to Expired, so an unrecognized state is handled like an expired
     * token.
     */
    public static TokenEnum fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Expired;
    }
}
