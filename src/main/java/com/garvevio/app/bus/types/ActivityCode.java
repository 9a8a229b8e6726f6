package com.garvevio.app.bus.types;

import android.util.SparseArray;

/**
  * he page BlankActivity hosts, passed as its "Code" extra. Where a page is opened for a result,
 * the value is the request code its caller uses.
 */
public enum ActivityCode {
    ShowPage(1),
    ShowWebView(2),
    HotelSearchPassenger(4),
    FlightSearchPassenger(5),
    TrainSearchPassenger(6),
    FlightFilter(7),
    FlightPassengerInfo(8),
    TrainFilter(9),
    TrainPassengerInfo(10),
    HotelPassengerInfo(11),
    BusPassengerInfo(13),
    BusFilter(14),
    HotelFilter(15),
    DatePicker(16),
    UserBooks(20),
    UserFBooks(21),
    UserTBooks(22),
    UserBBooks(23),
    UserHotelBooks(24),
    TravelerList(25),
    PaymentList(26),
    UserRewardList(27),
    UserRefundList(28);

    public final int _value;

    public static final SparseArray<ActivityCode> typesByValue = new SparseArray<ActivityCode>();
    static
    {
        for (ActivityCode type : ActivityCode.values())
        {
            typesByValue.put(type.getValue(), type);
        }
    }

    private ActivityCode(final int value)
    {
        _value = value;
    }

    /**
     * Unknown codes give ShowPage.
     */
    public static ActivityCode fromValue(int type)
    {
        if (typesByValue.indexOfKey(type) >= 0)
            return typesByValue.get(type);
        else
            return ShowPage;
    }

    public int getValue()
    {
        return _value;
    }
}
