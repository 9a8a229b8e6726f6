/*
 * Gives each printable document kind an int code and maps codes back through typesByValue, which
 * the static block fills after all constants are built.
 */
package com.garvevio.app.bus.types;

import android.util.SparseArray;

/**
  * he printable document (e-ticket or voucher) WebViewFragment fetches and shows.
 */
public enum DocumentType {
    FlightETicket(1),
    TrainETicket(2),
    HotelVoucher(3),
    BusETicket(4);

    public final int _value;

    public static final SparseArray<DocumentType> typesByValue = new SparseArray<DocumentType>();
    static
    {
        for (DocumentType type : DocumentType.values())
        {
            typesByValue.put(type.getValue(), type);
        }
    }

    private DocumentType(final int value)
    {
        _value = value;
    }

    /**
     * Unknown codes give FlightETicket.
     */
    public static DocumentType fromValue(int type)
    {
        // Checking indexOfKey before get turns an unknown code, such as 5 or 0, into FlightETicket
        // instead of null, so callers always receive a document kind.
        if (typesByValue.indexOfKey(type) >= 0)
            return typesByValue.get(type);
        else
            return FlightETicket;
    }

    public int getValue()
    {
        return _value;
    }
}
