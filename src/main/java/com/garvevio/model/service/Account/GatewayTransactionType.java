package com.garvevio.model.service.Account;

import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

public enum  GatewayTransactionType {

    @SerializedName("1")
    DomesticFlight(1),
    @SerializedName("2")
    InternationalFlight(2),
    @SerializedName("3")
    Train(3),
    @SerializedName("4")
    Hotel(4),
    @SerializedName("5")
            Bus(5);

    public final int _value;
    public static final SparseArray<GatewayTransactionType> typesByValue = new SparseArray<GatewayTransactionType>();

    /**
     * Builds the int-to-constant lookup once at class load, after all constants exist.
     */
    static
    {
        for (GatewayTransactionType type : GatewayTransactionType.values())
        {
            typesByValue.put(type.getValue(), type);
        }
    }
    /**
     * Take an integer value and returns the matching {@link GatewayTransactionType gateway transaction type}
     * @param value An integer value
     * @return Returns {@link GatewayTransactionType gateway transaction type}. If the given integer does not have corresponding {@link GatewayTransactionType GatewayTransactionType} type, DomesticFlight will be returned.
     */
    public static GatewayTransactionType fromValue(int value)
    {
        final GatewayTransactionType type = typesByValue.get(value);
        // SparseArray.get returns null for a missing key, so the key is checked instead; unknown
        // values fall back, e.g. fromValue(9) returns DomesticFlight.
        if (typesByValue.indexOfKey(value) >= 0)
            return type;
        else
            return DomesticFlight;
    }

    GatewayTransactionType(int value)
    {
        this._value = value;
    }

    /**
     * Get integer value of the enum.
     * @return Integer value of {@link GatewayTransactionType GatewayTransactionType}
     */
    public int getValue()
    {
        return this._value;
    }

}
