/*
 * Maps each ListFragment layout mode to an int code and back. The static block fills typesByValue
 * from values() once the constants exist, so fromValue can look codes up.
 */
package com.garvevio.app.bus.types;

import android.util.SparseArray;

/**
  * ayout mode of the ListFragment rows.
 */
public enum DisplayMode {
    LIST(1),
    GRID(2),
    HORIZONTAL_LIST(3);

    public final int _value;

    public static final SparseArray<DisplayMode> typesByValue = new SparseArray<DisplayMode>();
    static
    {
        for (DisplayMode type : DisplayMode.values())
        {
            typesByValue.put(type.getValue(), type);
        }
    }

    private DisplayMode(final int value)
    {
        _value = value;
    }

    /**
     * Unknown codes give LIST.
     */
    public static DisplayMode fromValue(int type)
    {
        // indexOfKey is checked first so that a missing code, such as 0 or 4, falls back to LIST
        // instead of the null that get would return.
        if (typesByValue.indexOfKey(type) >= 0)
            return typesByValue.get(type);
        else
            return LIST;
    }

    public int getValue()
    {
        return _value;
    }
}
