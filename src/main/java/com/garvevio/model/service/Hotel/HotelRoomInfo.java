/*
 * Pricing and description of one room offer, identified by RoomIndex, the same string
 * RoomCombination and CancelPolicy hold. Most amounts come in pairs of a plain value and an IRR
 * value, covering fare, room and service tax, extra guest, child and other charges, discount and
 * agent markup. DayRates gives the per-day base fares.
 */
package com.garvevio.model.service.Hotel;

import java.util.Date;
import java.util.List;

public class HotelRoomInfo {
    public String RoomIndex;
    public String RoomTypeCode;
    public String RoomTypeName;
    public String RatePlanCode;
    public String Description;
    public String RoomEssentialInfo;
    public DayRate[] DayRates;
    public double TotalFare;
    public double TotalFareIRR;
    public String[] ImageURLs;
    public String[] Amenities;
    public double RoomTax;
    public double RoomTaxIRR;
    public double ServiceTax;
    public double ServiceTaxIRR;
    public double RoomFare;
    public double RoomFareIRR;
    public double ExtraGuestCharges;
    public double ExtraGuestChargesIRR;
    public double ChildCharges;
    public double ChildChargesIRR;
    public double OtherCharges;
    public double OtherChargesIRR;
    public double Discount;
    public double DiscountIRR;
    public String Currency;
    /**
     * Occupancy and age limits here (MaxOccupancy, MinAge, MaxAdult, MaxChild, MaxAge) are
     * strings, so numeric comparison needs parsing first.
     */
    public String MaxOccupancy;
    /**
     * RefundCRCN and RefundChargeFee are boxed Doubles that may be null, so unbox them only after
     * a check.
     */
    public Double RefundCRCN;
    public Double RefundChargeFee;
    public Date RefundDate;
    public Supplement[] Supplements;
    public double AgentMarkUp;
    public double AgentMarkUpIRR;
    public double TotalChargeableIRR;
    public String PrefCurrency;
    public String PrefPrice;
    public String RoomPromtion;
    public String HeadGSAMarkUp;
    public String Inclusion;
    public String SmokingPref;
    public String MinAge;
    public boolean IsPackageRate;
    public String MaxAdult;
    public String MaxChild;
    public boolean HPEX_IsDiscount;
    public String MaxAge;
    public List<Integer> TagIds;
}
