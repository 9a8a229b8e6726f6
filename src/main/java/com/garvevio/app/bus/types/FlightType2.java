package com.garvevio.app.bus.types;

import android.util.SparseArray;

/**
  * ind of product searched. The flight values match model.service.enums.FlightType; the search
 * logs keep the value as their tag.
 */
public enum FlightType2 {
    InternationalFlight(1),
    DomesticFlight(2),
    MultiCity(3),
    Train(4),
    Bus(5),
    Hotel(6);

    public final int _value;

    public static final SparseArray<FlightType2> typesByValue = new SparseArray<FlightType2>();
    static
    {
        for (FlightType2 type : FlightType2.values())
        {
            typesByValue.put(type.getValue(), type);
        }
    }

    private FlightType2(final int value)
    {
        _value = value;
    }

    /**
     * Unknown codes give InternationalFlight.
     */
    public static FlightType2 fromValue(int type)
    {
        if (typesByValue.indexOfKey(type) >= 0)
            return typesByValue.get(type);
        else
            return InternationalFlight;
    }

    public int getValue()
    {
        return _value;
    }

    /**
     * The model FlightType of the same value, the one a flight search log keeps; types that are
     * no flight give InternationalFlight.
     */
    public com.garvevio.model.service.enums.FlightType getRelatedFlightType()
    {
        return com.garvevio.model.service.enums.FlightType.fromValue(_value);
    }
}
