package com.garvevio.app.bus.types;

import android.util.SparseArray;

/**
  * ode of the app-internal "Syncer_Response" broadcast that tells MasterActivity to refresh the
 * credit or the login state.
 */
public enum SyncCode {
    UpdateCredit(1),
    LoggedIn(2),
    LoggedOut(3);

    public final int _value;

    public static final SparseArray<SyncCode> typesByValue = new SparseArray<SyncCode>();
    static
    {
        for (SyncCode type : SyncCode.values())
        {
            typesByValue.put(type.getValue(), type);
        }
    }

    private SyncCode(final int value)
    {
        _value = value;
    }

    /**
     * Unknown codes give UpdateCredit.
     */
    public static SyncCode fromValue(int type)
    {
        if (typesByValue.indexOfKey(type) >= 0)
            return typesByValue.get(type);
        else
            return UpdateCredit;
    }

    public int getValue()
    {
        return _value;
    }
}
