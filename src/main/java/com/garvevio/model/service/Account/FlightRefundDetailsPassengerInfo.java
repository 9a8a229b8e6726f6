/*
 * One passenger's entry in a flight refund details response. It joins identity and passport data,
 * a fare breakdown, and the refund penalty, amounts and charges. Fare amounts use boxed Integer
 * and refund figures use boxed Double, so each can hold null. The boolean flags default to false.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PassengerType;

import java.util.Date;

public class FlightRefundDetailsPassengerInfo {





    public NamePrefix Psg_Title;


    public String Psg_SurName;


    public String Psg_GivenName;


    public String Psg_SurNameFA;


    public String Psg_GivenNameFA;


    public boolean Psg_Foreigner;

    public String Psg_Id;

    public int Psg_Index;


    /**
     * Birth date is held both as a Date and in Psg_BirthDate_str as a string. The two are separate
     * fields, and nothing here keeps them in agreement.
     */
    public Date Psg_BirthDate;


    public String Psg_BirthDate_str;


    public PassengerType Psg_PassengerType;


    public String Psg_PassportCountry;


    public String Psg_PassportCode;


    public Date Psg_PassportExprity;


    public String Psg_NationalCode;


    public boolean RefundType;



    public Integer BaseFare;


    public Integer Tax;


    public Integer TotalFare;


    public Integer PromotionDiscountAmount;


    public Integer MarkupDiscount;


    public Integer TotalChargeable;


    public Date RefundDate;


    public Double RefundPenalty;


    public Double RefundCRCN;


    public String MileageCode;


    public Double RefundChargeFee;


    public Integer Commission;


    public Date Psg_TicketingDate;


    public String psg_ETicketNumber;


    public boolean AnyBookChange;


    public boolean Psg_IsTicketRefund;

}
