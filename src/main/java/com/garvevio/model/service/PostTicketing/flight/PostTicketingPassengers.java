/*
 * Maps one passenger's identity and money figures for a refund from JSON via Gson; lists of these
 * appear in the info step data and in the post model. The identity fields read keys prefixed Psg_,
 * while the fare fields read bare keys such as BaseFare, Tax and Commission.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PassengerType;

import java.util.Date;

public class PostTicketingPassengers {

    @SerializedName("Psg_Id")
    @Expose
    public String Psg_Id;
    @SerializedName("Psg_Index")
    @Expose
    public int Psg_Index;
    @SerializedName("Psg_PassengerType")
    @Expose
    public PassengerType Psg_PassengerType;
    @SerializedName("Psg_Title")
    @Expose
    public NamePrefix Psg_Title;
    @SerializedName("Psg_SurName")
    @Expose
    public String Psg_SurName;
    @SerializedName("Psg_GivenName")
    @Expose
    public String Psg_GivenName;
    @SerializedName("Psg_SurNameFA")
    @Expose
    public String Psg_SurNameFA;
    @SerializedName("Psg_GivenNameFA")
    @Expose
    public String Psg_GivenNameFA;
    @SerializedName("Psg_Foreigner")
    @Expose
    public boolean Psg_Foreigner;
    @SerializedName("Psg_NationalCode")
    @Expose
    public String Psg_NationalCode;
    /**
     * The birth date is read both as a Date and, under a separate key, as a string; the two are
     * parsed independently and may disagree.
     */
    @SerializedName("Psg_BirthDate")
    @Expose
    public Date Psg_BirthDate;
    @SerializedName("Psg_BirthDate_str")
    @Expose
    public String Psg_BirthDate_str;
    /**
     * Primitive booleans and doubles fall back to false and 0 when their key is missing, so an
     * absent value cannot be told apart from a real false or zero.
     */
    @SerializedName("Psg_IsTicketRefund")
    @Expose
    public boolean Psg_IsTicketRefund;

    @SerializedName("BaseFare")
    @Expose
    public double BaseFare;
    @SerializedName("Tax")
    @Expose
    public double Tax;
    @SerializedName("TotalFare")
    @Expose
    public double TotalFare;
    /**
     * RefundPenalty is a float while the other amounts are double, so it keeps fewer significant
     * digits.
     */
    @SerializedName("RefundPenalty")
    @Expose
    public float RefundPenalty;
    @SerializedName("Commission")
    @Expose
    public double Commission;
    @SerializedName("TotalChargeable")
    @Expose
    public double TotalChargeable;
    @SerializedName("MarkupDiscount")
    @Expose
    public double MarkupDiscount;
    @SerializedName("AnyBookChange")
    @Expose
    public boolean AnyBookChange;
    @SerializedName("Psg_TicketingDate")
    @Expose
    public Date Psg_TicketingDate;
    /**
     * This key starts with a lowercase psg_, unlike the Psg_ keys, and the annotation string must
     * match the JSON key exactly.
     */
    @SerializedName("psg_ETicketNumber")
    @Expose
    public String psg_ETicketNumber;
    @SerializedName("PromotionDiscountAmount")
    @Expose
    public double PromotionDiscountAmount;
    /**
     * RefundType is a nullable Boolean, so it can hold true, false, or null when the key is
     * absent.
     */
    @SerializedName("RefundType")
    @Expose
    public Boolean RefundType;
}
