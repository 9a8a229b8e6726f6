/*
 * Seat availability and pricing for one train wagon, held as public fields with no logic. It
 * covers route codes and names, schedule, fares, PEX amounts and flags, remaining and sold counts,
 * logos, class and segments.
 */
package com.garvevio.model.service.Train;

import com.garvevio.model.service.enums.TrainCoupeType;
import com.garvevio.model.service.enums.TripMode;

import java.util.Date;

public class WagonAvaliableSeatCountModel {
    public int TCS_Code_Source;
    public int TCS_Code_Destination;
    public Integer AxleCode;
    public Integer CircularNumberSerial;
    /**
     * Stored apart from TrainNumberString below, and nothing here keeps the two in step.
     */
    public String _TrainNumberString;
    public Integer CircularPeriod;
    public Integer PathCode;
    public String OwnerName;
    public Integer RationCode;
    public Integer RateCode;
    public Boolean IsPassportMandatory;
    /**
     * These boxed amounts may be null, while PEX_IsDiscount is a primitive and defaults to false.
     */
    public Double PEX_FixedAmount;
    public Double PEX_PercentAmount;
    public boolean PEX_IsDiscount;
    public Integer PEX_Id;
    public boolean IsTotalCost;
    public Integer Fare;
    public Date MoveDate;
    public Date ExitDate;
    public String ExitTime;

    public Integer FullPrice;

    public Integer SoldCount;
    public Integer Cost;
    public Integer TrainNumber;
    public TripMode RailTripMode;
    public Integer Owner;
    public Integer RetStatus;
    public Integer Remain;
    public String TSP_Name;
    public Integer AvaliableSellCount;
    public Integer IsCompartment;
    public Integer CompartmentCapicity;
    public Integer CountingAll;
    public Boolean AirConditioning;
    public Boolean Media;
    public Double Counting;
    public String CountingLabel;
    public String TimeOfArrival;

    public String TB_Id;

    public String LogoFile;
    public String Tag;
    public Integer degree;
    public Integer soldcounting;
    public String TCS_EName_Source;
    public String TrainNumberString;
    public String TCS_EName_Destination;
    public String WagonName;


    public String Class;

    public String TSP_Id;
    /**
     * This array field stays null until assigned, so reading it needs a null check.
     */
    public TrainSegment[] Segments;
    public String TrainItemId;
    public String TCS_Name_Source;
    public TrainCoupeType TrainType;
    public String TCS_Name_Destination;
    public String Id;
    /**
     * Separate from LogoFile, and either one may be set without the other.
     */
    public String _LogoFile;
}
