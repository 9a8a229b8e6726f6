/*
 * One airport entry with its city, country and airport codes and names, a display label and a city
 * sort order.
 */
package com.garvevio.model.service.BaseInfo;

public class AirportFullIncludeModel {
    public String Cty_Code;

    public String Cty_Name;

    public String Cty_PersianName;

    public String Cntry_Code;

    public String Cntry_Name;

    public String Aprt_Code;

    public String Aprt_Name;

    public String Label;

    public int Cty_Order;

    /**
     * True when Aprt_Name is ALL in any letter case. A null name gives false, because the literal
     * is the receiver.
     */
    public boolean isAllAirport()
    {
        return "ALL".equalsIgnoreCase(Aprt_Name);
    }
}
