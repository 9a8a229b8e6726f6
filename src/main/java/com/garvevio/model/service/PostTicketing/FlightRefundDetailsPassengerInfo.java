/*
 * Holds one passenger's identity, ticket and refund figures as public fields with no logic, so
 * each field keeps Java's default value until a caller sets it.
 */
package com.garvevio.model.service.PostTicketing;

import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PassengerType;

import java.util.Date;

public class FlightRefundDetailsPassengerInfo {
    public String Psg_Id;
    public Date Psg_BirthDate;
    public boolean Psg_Foreigner;
    public String Psg_GivenName;
    public int Psg_Index;
    public boolean Psg_IsTicketRefund;
    public String Psg_NationalCode;
    public PassengerType Psg_PassengerType;
    public String Psg_PassportCode;
    public String Psg_PassportCountry;
    public Date Psg_PassportExprity;
    public Date Psg_TicketingDate;
    public String Psg_SurName;
    public NamePrefix Psg_Title;
    public String psg_ETicketNumber;
    public String Psg_SurNameFA;
    public String Psg_GivenNameFA;
    public String Psg_BirthDate_str;
    /**
     * Boxed Double and Integer fields start as null rather than zero, and unboxing a null one
     * throws NullPointerException, so check before arithmetic.
     */
    public Double RefundCRCN;
    public Date RefundDate;
    public Double RefundChargeFee;
    public boolean RefundType;
    public Double RefundPenalty;
    public String MileageCode;
    /**
     * These amounts are Integer, while PostTicketingPassengers holds the same-named amounts as
     * double, so copying between the two needs a conversion that drops fractions.
     */
    public Integer PromotionDiscountAmount;
    public Integer BaseFare;
    public Integer Tax;
    public Integer TotalFare;
    public Integer TotalChargeable;
    public Integer Commission;
    public Integer MarkupDiscount;
    public boolean AnyBookChange;
}
