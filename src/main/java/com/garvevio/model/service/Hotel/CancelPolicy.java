/*
 * One cancellation charge rule: an amount held plain and as an IRR value, a charge type, and a
 * from/to range held as strings. It also holds preferred-currency values and the room index and
 * type name it covers.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.enums.CancellationChargeTypeForHotel;

public class CancelPolicy {
    public double CancellationCharge;
    public double CancellationChargeIRR;
    public CancellationChargeTypeForHotel ChargeType;

    public String FromDate;
    public String ToDate;

    public String Currency;
    public String PrefCurrency;
    public String PrefCancellationCharge;

    public String RoomIndex;
    public String RoomTypeName;
}
