/*
 * One train offer in search results, with dates, times, station names and codes, operator, prices,
 * and wagon and seat-count data as public fields.
 */
package com.garvevio.model.service.Train;

import java.util.Date;

public class TrainItemModel {
    public Date ExitDate;
    public Date MoveDate;
    public String ExitTime;
    public String WagonName;
    public String TCS_Name_Source;
    public String TCS_Name_Destination;
    public String TCS_EName_Source;
    public String TCS_EName_Destination;
    public String TimeOfArrival;
    public String LogoFile;
    /**
     * Boxed fields such as this one may be null, while the int station codes below default to 0
     * instead.
     */
    public Integer TrainNumber;
    public Integer Owner;
    public String TSP_Name;
    public Integer Cost;
    public Integer FullPrice;
    public String Tag;
    public String Id;
    public Boolean Media;
    public Integer IsCompartment;
    public Integer CompartmentCapicity;
    public Integer CountingAll;
    public Boolean AirConditioning;
    public Double Counting;
    public String CountingLabel;
    public Integer WagonType;
    public int TCS_Code_Source;
    public int TCS_Code_Destination;
    public String TSP_Id;
}
