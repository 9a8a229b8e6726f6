/*
 * Gson-mapped flight detail for a ticket, read from JSON whose keys differ from the Java field
 * names, which is why every field carries a @SerializedName. It holds passenger counts, fare, tax,
 * markup and discount amounts, cache metadata, fare breakdowns and itinerary items, the last two
 * as lists of other models in this package. @Expose marks each field for inclusion when the Gson
 * instance is built to require it; a field without it would then be skipped on both read and
 * write.
 */
package com.garvevio.model.service.PostTicketing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostTicketingFlightDetailModel {
    @SerializedName("AirlinesAsList")
    @Expose
    public List<String> airlinesAsList = null;
    @SerializedName("FareBreakdowns")
    @Expose
    public List<PostTicketingFarBeakDown> fareBreakdowns = null;
    @SerializedName("Airlines")
    @Expose
    public String airlines;
    /**
     * Wrapper types such as Integer, Double and Boolean let a missing key stay null instead of
     * becoming zero or false, so unbox only after a null check.
     */
    @SerializedName("AdultCount")
    @Expose
    public Integer adultCount;
    @SerializedName("BaseChargeable")
    @Expose
    public Double baseChargeable;
    /**
     * The key string is matched literally against the JSON, whatever the Java field is called, so
     * changing its spelling stops this field filling.
     */
    @SerializedName("BaseFarAmount")
    @Expose
    public Double baseFarAmount;
    @SerializedName("CabinType")
    @Expose
    public String cabinType;
    @SerializedName("CacheInfo")
    @Expose
    public PostTicketingCacheInfo cacheInfo;
    @SerializedName("ChildCount")
    @Expose
    public Integer childCount;
    @SerializedName("ClassTypeName")
    @Expose
    public String classTypeName;
    @SerializedName("CombinationID")
    @Expose
    public String combinationID;
    @SerializedName("Currency")
    @Expose
    public String currency;
    @SerializedName("DomesticFlightType")
    @Expose
    public Integer domesticFlightType;
    /**
     * fBId and the pEX fields are lower-cased forms of the FB_Id and PEX_ keys; only the
     * annotation string decides which JSON value lands here.
     */
    @SerializedName("FB_Id")
    @Expose
    public String fBId;
    @SerializedName("FlightStop")
    @Expose
    public Integer flightStop;
    @SerializedName("FlightTag")
    @Expose
    public Integer flightTag;
    @SerializedName("FlightType")
    @Expose
    public Integer flightType;
    @SerializedName("InfantCount")
    @Expose
    public Integer infantCount;
    @SerializedName("IsCommissionCalculated")
    @Expose
    public Boolean isCommissionCalculated;
    @SerializedName("IsDuplicate")
    @Expose
    public Boolean isDuplicate;
    @SerializedName("IsFakeSystem")
    @Expose
    public Boolean isFakeSystem;
    @SerializedName("IsFiltered")
    @Expose
    public Boolean isFiltered;
    @SerializedName("IsMultiple")
    @Expose
    public Boolean isMultiple;
    @SerializedName("Items")
    @Expose
    public List<PostTicketingFlightDetailItems> items = null;
    @SerializedName("PEX_FixedAmount")
    @Expose
    public Double pEXFixedAmount;
    @SerializedName("PEX_Id")
    @Expose
    public Integer pEXId;
    @SerializedName("PEX_IsDiscount")
    @Expose
    public Boolean pEXIsDiscount;
    @SerializedName("PEX_PercentAmount")
    @Expose
    public Double pEXPercentAmount;
    /**
     * The Print amounts are separate values from the base and total amounts above; nothing here
     * derives one from the other.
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
    @SerializedName("RealDomesticFlightType")
    @Expose
    public Integer realDomesticFlightType;
    @SerializedName("RecommendationID")
    @Expose
    public String recommendationID;
    @SerializedName("Refundable")
    @Expose
    public Boolean refundable;
    @SerializedName("SearchSessionId")
    @Expose
    public String searchSessionId;
    @SerializedName("Spl_Id")
    @Expose
    public String splId;
    @SerializedName("Tag")
    @Expose
    public String tag;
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
    @SerializedName("TotalFlightCount")
    @Expose
    public Integer totalFlightCount;
    @SerializedName("TotalMarkup")
    @Expose
    public Double totalMarkup;
    @SerializedName("Version")
    @Expose
    public Integer version;

}
