/*
 * Server response for a flight refund's details: the status fields from BaseResponse, plus PNR,
 * refund flags and amounts, account balance, the refunded flight and per-passenger refund entries.
 * Its own fields match FlightRefundModel one for one.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.SearchFlight.FlightItemModel;

import java.util.Date;

public class FlightRefundDetailsResponseModel extends BaseResponse {



    public String PNR;

    public boolean RefundMoneyStatus;

    public boolean RealRefundMoneyStatus;

    public String RefundPolicy;

    public double RefundAmount;

    public double RefundCRNC;

    public double AccountBalance;

    public double TotalChargeable;

    public int FB_Number;

    public Date RefundDate;

    public FlightItemModel SelectedFlight;

    public FlightRefundDetailsPassengerInfo[] PassengerInfo;

}
