/*
 * Kinds of stored configuration value mapped to integer codes. A SparseArray built once at class
 * load lets fromValue turn a code back into its constant, returning None for any unknown code.
 */
package com.garvevio.model.bus.enums;

import android.util.SparseArray;

public enum ConfigValueType {
    None(0),
    Prefs(1);

    public final int _value;

    public static final SparseArray<ConfigValueType> typesByValue = new SparseArray<ConfigValueType>();
    static
    {
        for (ConfigValueType type : ConfigValueType.values())
        {
            typesByValue.put(type.getValue(), type);
        }
    }

    private ConfigValueType(final int value)
    {
        _value = value;
    }

    public static ConfigValueType fromValue(int type)
    {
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
