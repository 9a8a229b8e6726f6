/*
 * One priced flight option in search results: times as text and ints, fare, markup, discount and
 * commission totals, passenger counts, and the itineraries in Items. getDistinctAirlineNames asks
 * each FlightResultItem for a name using this model's FlightType, so domestic options yield
 * Persian names.
 */
package com.garvevio.model.service.SearchFlight;

import com.garvevio.model.service.enums.DomesticFlightType;
import com.garvevio.model.service.enums.FlightStopMode;
import com.garvevio.model.service.enums.FlightType;

import java.util.HashMap;
import java.util.List;

public class FlightItemModel {

    public List<String> AirlinesAsList;
    public String Airlines;
    public String ClassTypeName;
    public String CombinationID;
    public DomesticFlightType DomesticFlightType;
    public String RecommendationID;
    public List<String> RefundPolicy;
    public String SourceArrivalTime;
    public String SourceDepartTime;
    public int SourceArrivalTimeAsInt;
    public int SourceDepartTimeAsInt;
    public String DestinationArrivalTime;
    public String DestinationDepartTime;
    public int DestinationDepartTimeAsInt;
    public int DestinationArrivalTimeAsInt;
    public FlightType FlightType;
    public FlightStopMode FlightStop;
    public boolean Refundable;
    public double TotalChargeable;
    public boolean IsMultiple;
    public int TotalFlightCount;
    public double TotalMarkup;
    public FlightFareBreakdown[] FareBreakdowns;
    public double BaseFarAmount;
    public double TaxAmount;
    public double BaseChargeable;
    public double TotalDiscount;
    public double PEX_FixedAmount;
    public double PEX_PercentAmount;
    public boolean PEX_IsDiscount;
    public double TotalCommission;
    public double FCO_FixedAmount;
    public double FCO_PercentAmount;
    public double TotalFarAmount;
    public String Currency;
    public Integer PEX_Id;
    public int AdultCount;
    public int ChildCount;
    public int InfantCount;
    public String Provider;
    public FlightResultItem[] Items;
    public String Spl_Id;
    public String FB_Id;
    public String Tag;
    public Double OneAdultPrice;
    public Double SponsershipPriority;


    public FlightItemModel() {
    }

    /**
     * Maps each first-segment operating airline code to a name, keeping the first name seen per
     * code; three items whose first segments carry codes A, B, A give two entries. Returns an
     * empty map when Items is null; each item needs a non-null Segments array with at least one
     * element.
     */
    public HashMap<String, String> getDistinctAirlineNames() {
        HashMap<String, String> distinctAirlineNames = new HashMap<>();
        if (Items == null)
            return distinctAirlineNames;
        for (FlightResultItem item : Items) {
            if (!distinctAirlineNames.containsKey(item.Segments[0].OperatingAirlineCode))
                distinctAirlineNames.put(item.Segments[0].OperatingAirlineCode, item.getAirlineName(FlightType));
        }
        return distinctAirlineNames;
    }

    /**
     * Builds RecommendationID, a comma, then CombinationID, e.g. "R7,C2"; a null id appears as the
     * text "null".
     */
    public String getSelectKey() {
        return RecommendationID + "," + CombinationID;
    }


}
