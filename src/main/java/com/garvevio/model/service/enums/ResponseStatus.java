/*
 * Maps the status codes 0 to 22 that come back with a service response onto constants. Gson
 * resolves a status from the annotated digit string, and code that holds a raw int calls
 * fromValue, which reads the SparseArray built once in the static block. The codes run without
 * gaps, so typesByValue holds 23 entries.
 */
package com.garvevio.model.service.enums;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum ResponseStatus {
    @SerializedName("0")
    ServerNotAvilable(0),
    @SerializedName("1")
    Success(1),
    @SerializedName("2")
    ErrorInRequestAuth(2),
    @SerializedName("3")
    ModelIsEmpty(3),
    @SerializedName("4")
    ServerExeption(4),
    @SerializedName("5")
    Null(5),

    @SerializedName("6")
    ObjectNotFound(6),
    @SerializedName("7")
    ServiceError(7),
    @SerializedName("8")
    ServiceWarning(8),
    @SerializedName("9")
    UserIsRepeat(9),

    @SerializedName("10")
    UserNotFound(10),
    @SerializedName("11")
    WasActiveUser(11),
    @SerializedName("12")
    ActivationLinkExpired(12),
    @SerializedName("13")
    BookWithPriceChange(13),
    @SerializedName("14")
    OutOfDate(14),
    @SerializedName("15")
    ObjectAlreadyCreated(15),
    @SerializedName("16")
    ModelIsNotValid(16),
    @SerializedName("17")
    ContextSaveChangeError(17),
    @SerializedName("18")
    PriceChargeRequired(18),
    @SerializedName("19")
    QuantityError(19),
    @SerializedName("20")
    OperationError(20),
    @SerializedName("21")
    JobInProgress(21),
    @SerializedName("22")
    BookWithPending(22);



    /**
     * Filled by the static block; SparseArray keeps its int keys sorted and finds them by binary
     * search without boxing.
     */
    public static final SparseArray<ResponseStatus> typesByValue = new SparseArray<ResponseStatus>();
    static
    {
        for (ResponseStatus type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    ResponseStatus(int value) { _value = value; }

    /**
     * Codes outside 0 to 22, such as -1 or 23, come back as the Null constant, not a Java null, so
     * a switch on the result needs no null check.
     */
    public static ResponseStatus fromValue(int value){
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Null;
    }
}
