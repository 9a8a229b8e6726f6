/*
 * Integer codes for categories of cached content; ContentCache stores the int and converts it back
 * through fromValue. A static SparseArray filled at class load maps each code to its constant. Any
 * code not listed, including 1, which no constant uses, resolves to Other.
 */
package com.garvevio.model.bus.enums;

import android.util.SparseArray;

public enum ContentType {
    Other(-1),
    FlightAvailability(0),
    FlightSearchLog(2),
    SelectedFlightItem(3),
    UserFlightBooks(4),
    ETicketResponse(5),
    GetETicketView(6),
    SearchFlightFilter(7),
    TrainAvailability(8),
    SearchTrainFilter(9),
    SelectedTrainItem(10),
    TrainETicketResponse(11),
    UserTrainBooks(12),
    HotelAvailability(13),
    HotelSearchFilter(14),
    UserHotelBooks(15),
    SupportTickets(16),
    HotelsLocations(17),
    PreciousCalendar(18),
    PaymentList(19),
    BusAvailability(20),
    BusSearchRequest(21),
    BusETicketResponse(22),
    UserBusBooks(23),
    HotelRoomsRootModel(24),
    HotelTypeForDetails(25),
    TravelerList(26),
    UserRewardList(27),
    UserRefundList(28),
    /**
     * A new constant needs a code no other constant uses, since a duplicate would overwrite the
     * earlier entry in typesByValue.
     */
    TokenInfo(29)
    ;

    public final int _value;

    public static final SparseArray<ContentType> typesByValue = new SparseArray<ContentType>();
    static
    {
        for (ContentType type : ContentType.values())
        {
            typesByValue.put(type.getValue(), type);
        }
    }

    private ContentType(final int value)
    {
        _value = value;
    }

    public static ContentType fromValue(int type)
    {
        if (typesByValue.indexOfKey(type) >= 0)
            return typesByValue.get(type);
        else
            return Other;
    }

    public int getValue()
    {
        return _value;
    }
}
