/*
 * Maps a flight offer's full detail from JSON via Gson: airlines, cabin and class, currency, fare
 * amounts in plain and print forms, discounts, markup, passenger counts, fare breakdowns, raw
 * flight type codes, flags, cache info and ids. Each Java field is bound to the key written in its
 * SerializedName, so a field can be renamed in Java but changing an annotation string breaks
 * parsing of that key. Wrapper types such as Double and Integer let a missing key stay null
 * instead of becoming zero or false.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostTicketingFlightDetailModel {

    /**
     * Airlines comes both as one string and as a list under two separate keys; neither is derived
     * from the other here.
     */
    @SerializedName("Airlines")
    @Expose
    public String airlines;
    @SerializedName("AirlinesAsList")
    @Expose
    public List<String> airlinesAsList = null;
    @SerializedName("BaseChargeable")
    @Expose
    public Double baseChargeable;
    @SerializedName("BaseFarAmount")
    @Expose
    public Double baseFarAmount;
    @SerializedName("CabinType")
    @Expose
    public String cabinType;
    @SerializedName("ClassTypeName")
    @Expose
    public String classTypeName;
    @SerializedName("Currency")
    @Expose
    public String currency;
    @SerializedName("Items")
    @Expose
    public List<PostTicketingFlightDetailItems> items = null;
    /**
     * The Print amounts come under their own keys, separate from BaseChargeable, BaseFarAmount and
     * TotalChargeable; nothing here computes one from the other.
     */
    @SerializedName("PrintBaseChargeable")
    @Expose
    public Double printBaseChargeable;
    @SerializedName("PrintBaseFare")
    @Expose
    public Double printBaseFare;
    @SerializedName("PrintTotalChargeable")
    @Expose
    public Double printTotalChargeable;
    @SerializedName("Provider")
    @Expose
    public String provider;
    @SerializedName("RecommendationID")
    @Expose
    public String recommendationID;
    @SerializedName("Refundable")
    @Expose
    public Boolean refundable;
    @SerializedName("TaxAmount")
    @Expose
    public Double taxAmount;
    @SerializedName("TotalChargeable")
    @Expose
    public Double totalChargeable;
    @SerializedName("TotalDiscount")
    @Expose
    public Double totalDiscount;
    @SerializedName("TotalFarAmount")
    @Expose
    public Double totalFarAmount;
    @SerializedName("IsCommissionCalculated")
    @Expose
    public Boolean isCommissionCalculated;
    @SerializedName("TotalFlightCount")
    @Expose
    public Integer totalFlightCount;
    @SerializedName("TotalMarkup")
    @Expose
    public Double totalMarkup;
    @SerializedName("SearchSessionId")
    @Expose
    public String searchSessionId;
    /**
     * The passenger counts are Integer, so an absent count is null rather than zero, and unboxing
     * it into an int throws NullPointerException.
     */
    @SerializedName("AdultCount")
    @Expose
    public Integer adultCount;
    @SerializedName("ChildCount")
    @Expose
    public Integer childCount;
    @SerializedName("InfantCount")
    @Expose
    public Integer infantCount;
    /**
     * The PEX fields read keys prefixed PEX_; the id, fixed amount, discount flag and percent
     * amount are stored exactly as sent, with no calculation here.
     */
    @SerializedName("PEX_Id")
    @Expose
    public Integer pEXId;
    @SerializedName("PEX_FixedAmount")
    @Expose
    public Double pEXFixedAmount;
    @SerializedName("PEX_IsDiscount")
    @Expose
    public Boolean pEXIsDiscount;
    @SerializedName("PEX_PercentAmount")
    @Expose
    public Double pEXPercentAmount;
    /**
     * Like the other lists in this class, this starts as null, so callers must check it before
     * iterating when the key may be missing.
     */
    @SerializedName("FareBreakdowns")
    @Expose
    public List<PostTicketingFarBeakDown> fareBreakdowns = null;
    /**
     * The flight type, domestic and real domestic flight type values stay raw Integers, not enums,
     * so no mapping or checking is applied to them.
     */
    @SerializedName("FlightType")
    @Expose
    public Integer flightType;
    @SerializedName("DomesticFlightType")
    @Expose
    public Integer domesticFlightType;
    @SerializedName("RealDomesticFlightType")
    @Expose
    public Integer realDomesticFlightType;
    @SerializedName("Tag")
    @Expose
    public String tag;
    @SerializedName("FlightTag")
    @Expose
    public Integer flightTag;
    @SerializedName("CombinationID")
    @Expose
    public String combinationID;
    @SerializedName("FlightStop")
    @Expose
    public Integer flightStop;
    @SerializedName("IsMultiple")
    @Expose
    public Boolean isMultiple;
    @SerializedName("IsFakeSystem")
    @Expose
    public Boolean isFakeSystem;
    @SerializedName("IsFiltered")
    @Expose
    public Boolean isFiltered;
    @SerializedName("IsDuplicate")
    @Expose
    public Boolean isDuplicate;
    @SerializedName("CacheInfo")
    @Expose
    public PostTicketingCacheInfo cacheInfo;
    @SerializedName("Version")
    @Expose
    public Integer version;
    @SerializedName("FB_Id")
    @Expose
    public String fBId;
    @SerializedName("Spl_Id")
    @Expose
    public String splId;


}
