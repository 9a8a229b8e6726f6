/*
 * One flight booking: its amounts (total, base, markup, discount, percent and fixed PEX parts,
 * fare and tax), contact data, creating user, airline, PNR, ticketing deadline, status, type and
 * selected flight.
 */
package com.garvevio.model.service.BookFlight;

import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.enums.FlightBookStatus;

import java.util.Date;

public class FlightBookModel {
    public String FB_Id;
    public int FB_Number;
    public String FSL_Id;
    public double FB_TotalChargeable;
    public double FB_BaseChargeable;
    public double FB_TotalMarkup;
    public double FB_TotalDiscount;
    public double FB_PEX_PercentAmount;
    public double FB_PEX_FixedAmount;
    public double FB_TotalFarAmount;
    /**
     * Boxed Double, unlike the primitive amounts above, so it can be null. Unboxing a null value
     * throws a NullPointerException.
     */
    public Double FB_BaseFarAmount;
    public Double FB_TotalTax;
    public String FB_ContactTell;
    public String FB_ContactEmail;
    public Date FB_CreateDate;

    public int Usr_Id;

    public String Arl_Code;
    public String FB_PNR;
    public Date FB_LastTicketingDate;
    public boolean FB_PEX_IsDiscount;
    public FlightBookStatus FB_FlightBookStatus;
    public int FB_Type;
    /**
     * The selected flight is held both as this string and as the FlightItemModel below.
     */
    public String selectedFlight;
    public FlightItemModel FlightItemModel;
}
