/*
 * Full detail of one user flight booking. It holds ids, PNR, passengers, extra services, the
 * selected flight and its search, status, supplier, flight type, refund method and issue flags.
 * Prices come as TotalChargeable, TotalChargeableWithoutPromotionDiscount and a boxed
 * PromotionDiscountAmount that can be null, next to the PromotionCode.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.SearchFlightRequest;
import com.garvevio.model.service.enums.FlightBookStatus;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.RefundMethod;

import java.util.Date;

public class UserFlightBookDetailResponse  extends BaseResponse {





    public String FB_Id;


    public String FSL_Id;


    public String Adp_Id;


    public String FB_PNR;


    public Passengers[] Passengers;


    public ExtraServices ExtraServices;


    public FlightItemModel SelectedFlight;


    public SearchFlightRequest SearchDetails;

    public FlightBookStatus FlightBookStatus;


    public String SupplierName;


    public FlightType FlightType;


    public RefundMethod RefundMethod;


    public boolean ManualIssue;


    public Date LastTicketingDate;


    public double TotalChargeable;

    public Integer PromotionDiscountAmount;


    public double  TotalChargeableWithoutPromotionDiscount;


    public String PromotionCode;


    public boolean Refundable;


    /**
     * Boxed Long, so it can be null when no tracking number is set.
     */
    public Long  TrackingNumber;


    public boolean  AnyNoPenaltyRefundSupportTicket;

}
