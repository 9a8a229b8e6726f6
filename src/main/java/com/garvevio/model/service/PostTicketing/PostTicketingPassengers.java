/*
 * Gson-mapped passenger on a ticket: identity, names in two forms, dates, e-ticket number and
 * refund and fare amounts, each bound to a JSON key of the same name. The same type serves as the
 * info step's passenger list and as the list sent in PostTicketingPostModel.
 */
package com.garvevio.model.service.PostTicketing;

import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PassengerType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PostTicketingPassengers {

    @SerializedName("AnyBookChange")
    @Expose
    public boolean AnyBookChange;
    /**
     * Primitive doubles and booleans read as 0 or false when the JSON omits them, so an absent
     * value can't be told from a real zero.
     */
    @SerializedName("BaseFare")
    @Expose
    public double BaseFare;
    @SerializedName("Commission")
    @Expose
    public double Commission;
    @SerializedName("MarkupDiscount")
    @Expose
    public double MarkupDiscount;
    @SerializedName("PromotionDiscountAmount")
    @Expose
    public double PromotionDiscountAmount;
    /**
     * Gson parses Date fields with its configured date format, and a value it cannot parse fails
     * deserialisation of the whole object.
     */
    @SerializedName("Psg_BirthDate")
    @Expose
    public Date Psg_BirthDate;
    /**
     * The birth date arrives both as a Date and as a string; Gson fills each on its own, so
     * nothing here keeps them in step.
     */
    @SerializedName("Psg_BirthDate_str")
    @Expose
    public String Psg_BirthDate_str;
    @SerializedName("Psg_Foreigner")
    @Expose
    public boolean Psg_Foreigner;
    @SerializedName("Psg_GivenName")
    @Expose
    public String Psg_GivenName;
    @SerializedName("Psg_GivenNameFA")
    @Expose
    public String Psg_GivenNameFA;
    @SerializedName("Psg_Id")
    @Expose
    public String Psg_Id;
    @SerializedName("Psg_Index")
    @Expose
    public int Psg_Index;
    @SerializedName("Psg_IsTicketRefund")
    @Expose
    public boolean Psg_IsTicketRefund;
    @SerializedName("Psg_NationalCode")
    @Expose
    public String Psg_NationalCode;
    @SerializedName("Psg_PassengerType")
    @Expose
    public PassengerType Psg_PassengerType;
    @SerializedName("Psg_SurName")
    @Expose
    public String Psg_SurName;
    @SerializedName("Psg_SurNameFA")
    @Expose
    public String Psg_SurNameFA;
    @SerializedName("Psg_TicketingDate")
    @Expose
    public Date Psg_TicketingDate;
    @SerializedName("Psg_Title")
    @Expose
    public NamePrefix Psg_Title;
    @SerializedName("RefundPenalty")
    @Expose
    public float RefundPenalty;
    /**
     * Boxed Boolean, unlike the primitive flags here, so it is null when the key is missing.
     */
    @SerializedName("RefundType")
    @Expose
    public Boolean RefundType;
    @SerializedName("Tax")
    @Expose
    public double Tax;
    @SerializedName("TotalChargeable")
    @Expose
    public double TotalChargeable;
    @SerializedName("TotalFare")
    @Expose
    public double TotalFare;
    /**
     * This key starts with lower-case psg_, unlike the other Psg_ keys, and must match the JSON
     * exactly.
     */
    @SerializedName("psg_ETicketNumber")
    @Expose
    public String psg_ETicketNumber;

}
