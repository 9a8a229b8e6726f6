/*
 * Maps ListFragment row selection behaviour to int codes and back through typesByValue. The static
 * block fills that table from values() so each code finds its constant.
 */
package com.garvevio.app.bus.types;

import android.util.SparseArray;

/**
 * Whether tapping a ListFragment row selects it.
 */
public enum SelectionMode {
    None(0),
    SingleSelect(1);

    public final int _value;

    public static final SparseArray<SelectionMode> typesByValue = new SparseArray<SelectionMode>();
    static
    {
        for (SelectionMode type : SelectionMode.values())
        {
            typesByValue.put(type.getValue(), type);
        }
    }

    private SelectionMode(final int value)
    {
        _value = value;
    }

    /**
     * Unknown codes give None.
     */
    public static SelectionMode fromValue(int type)
    {
        // A code with no constant, such as 2 or -1, falls back to None, so an unknown value leaves
        // rows unselectable.
        if (typesByValue.indexOfKey(type) >= 0)
            return typesByValue.get(type);
        else
            return None;
    }

    public int getValue()
    {
        return _value;
    }
}
