package com.garvevio.app.bus.types;

import android.util.SparseArray;

/**
 * Which options a check-list filter page shows.
 */
public enum FilterCode {
    FlightType(1),
    Airlines(2),
    CabinType(3),
    DomesticFlightType(4),
    FlightClassType(5),
    Hotel(6),
    HotelArea(7),
    BusCompany(8),
    TrainSupplier(9),
    WagonType(10),
    SalonType(11);

    public final int _value;

    FilterCode(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    private static final SparseArray<FilterCode> typesByValue = new SparseArray<>();

    static {
        for (FilterCode code : values())
            typesByValue.put(code._value, code);
    }

    /**
     * Unknown values give FlightType, the first page of the flight filters.
     */
    public static FilterCode fromValue(int value) {
        FilterCode code = typesByValue.get(value);
        return code != null ? code : FlightType;
    }
}
