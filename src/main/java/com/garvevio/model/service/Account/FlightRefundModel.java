/*
 * Has the same refund fields as FlightRefundDetailsResponseModel but does not extend BaseResponse,
 * so it carries no Status, EndUserMessage or MessageCode.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.SearchFlight.FlightItemModel;

import java.util.Date;

public class FlightRefundModel {


    public String PNR;


    public boolean RefundMoneyStatus;


    public boolean RealRefundMoneyStatus;


    public String RefundPolicy;


    /**
     * The money fields are primitive doubles, so they read 0 rather than null when unset.
     */
    public double RefundAmount;


    public double RefundCRNC;


    public double AccountBalance;


    public double TotalChargeable;


    public int FB_Number;


    public Date RefundDate;


    public FlightItemModel SelectedFlight;


    public FlightRefundDetailsPassengerInfo[] PassengerInfo;

}
