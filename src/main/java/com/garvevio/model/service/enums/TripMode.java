/*
 * Codes the shape of a trip as 0 to 3, Unknown through MultiCity. Gson reads them through the
 * annotations, and fromValue reads them through the static SparseArray.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum TripMode {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Oneway(1),
    @SerializedName("2")
    RoundTrip(2),
    @SerializedName("3")
    MultiCity(3);



    public static final SparseArray<TripMode> typesByValue = new SparseArray<TripMode>();
    static
    {
        for (TripMode type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    TripMode(int value) { _value = value; }

    /**
     * An unmatched code, say 9, becomes Oneway, not Unknown; only an explicit 0 yields Unknown.
     */
    public static TripMode fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Oneway;
    }
}
