package com.garvevio.app.bus.types;

import android.util.SparseArray;

/**
 * Kind of product searched. The flight values match model.service.enums.FlightType; the search
 * logs keep the value as their tag.
 */
public enum ProductType {
    InternationalFlight(1),
    DomesticFlight(2),
    MultiCity(3),
    Train(4),
    Bus(5),
    Hotel(6);

    public final int _value;

    public static final SparseArray<ProductType> typesByValue = new SparseArray<ProductType>();
    static
    {
        for (ProductType type : ProductType.values())
        {
            typesByValue.put(type.getValue(), type);
        }
    }

    private ProductType(final int value)
    {
        _value = value;
    }

    /**
     * Unknown codes give InternationalFlight.
     */
    public static ProductType fromValue(int type)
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
