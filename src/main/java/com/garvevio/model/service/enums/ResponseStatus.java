package com.garvevio.model.service.enums;

import android.util.SparseArray;

import c.j.d.x.c_2;

/**
 * Codes run 0 to 22 without gaps; 0 is ServerNotAvilable, a real status, not an absent value.
 */
public enum ResponseStatus {
    @c_2("0")
    ServerNotAvilable(0),
    @c_2("1")
    Success(1),
    @c_2("2")
    ErrorInRequestAuth(2),
    @c_2("3")
    ModelIsEmpty(3),
    @c_2("4")
    ServerExeption(4),
    @c_2("5")
    Null(5),

    @c_2("6")
    ObjectNotFound(6),
    @c_2("7")
    ServiceError(7),
    @c_2("8")
    ServiceWarning(8),
    @c_2("9")
    UserIsRepeat(9),

    @c_2("10")
    UserNotFound(10),
    @c_2("11")
    WasActiveUser(11),
    @c_2("12")
    ActivationLinkExpired(12),
    @c_2("13")
    BookWithPriceChange(13),
    @c_2("14")
    OutOfDate(14),
    @c_2("15")
    ObjectAlreadyCreated(15),
    @c_2("16")
    ModelIsNotValid(16),
    @c_2("17")
    ContextSaveChangeError(17),
    @c_2("18")
    PriceChargeRequired(18),
    @c_2("19")
    QuantityError(19),
    @c_2("20")
    OperationError(20),
    @c_2("21")
    JobInProgress(21),
    @c_2("22")
    BookWithPending(22);



    public static final SparseArray<ResponseStatus> typesByValue = new SparseArray<ResponseStatus>();
    static
    {
        for (ResponseStatus type : values())
            typesByValue.put(type.getValue(), type);
    }

    public final int _value;
    public int getValue() { return _value; }
    ResponseStatus(int value) { _value = value; }

    public static ResponseStatus fromValue(int value){
        // An unrecognised code maps to Null (5), not to ServerNotAvilable or Success, so callers
        // can't tell it from a genuine code 5.
        if(typesByValue.indexOfKey(value) >=0 )
            return typesByValue.get(value);
        //default
        return Null;
    }
}
