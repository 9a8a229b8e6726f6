/*
 * One row of a user's flight booking list, returned in UserFlightBookResponse's paged result. It
 * holds ids, PNR, contact data, creation, refund and last-ticketing dates, pricing figures, and
 * the selected flight with its search details. Status and type each appear twice, as the ints
 * FB_FlightBookStatus and FB_Type and as the enums FlightBookStatusAsEnum and FB_TypeAsEnum. Dates
 * also come as Date fields and as Str-suffixed strings. Nothing here keeps any of these pairs in
 * agreement.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.SearchFlightRequest;
import com.garvevio.model.service.enums.FlightBookStatus;
import com.garvevio.model.service.enums.FlightBookUserStatus;
import com.garvevio.model.service.enums.FlightType;

import java.util.Date;

public class UserFlightBookModel {


    public String FB_Id;


    public String FSL_Id;


    public String FT_Id;

    public String Spl_Id;


    public String Adp_Id;


    public String FB_PNR;


    public  String Email;

    public String FB_ContactTell;


    public String FB_ContactEmail;


    public Date FB_CreateDate;

    public int FB_FlightBookStatus;


    public String FB_PriceChangeStatus;


    public Date FB_RefundDate;


    public boolean FB_PEX_IsDiscount;

    public double FB_PEX_FixedAmount;


    public double FB_PEX_PercentAmount;


    /**
     * Base fare and total tax are boxed Double and can be null, while the total fare and total
     * chargeable are primitive doubles that default to 0.
     */
    public Double FB_BaseFarAmount;


    public Double FB_TotalTax;


    public double FB_TotalFarAmount;



    public Double PromotionDiscountAmount;


    public double FB_TotalChargeable;



    public  FlightBookStatus FlightBookStatusAsEnum;



    public FlightType FB_TypeAsEnum;



    public FlightBookUserStatus BookUserStatus;

    public int FB_Type;


    public boolean Refundable;


    public String Arl_Code;


    public String Arl_Name;


    public String FB_CreateDateStr;

    public Date FB_LastTicketingDate;


    public String FB_LastTicketingDateStr;


    public SearchFlightRequest SearchDetails;

    public FlightItemModel SelectedFlight;

    public String SupplierName;
}
