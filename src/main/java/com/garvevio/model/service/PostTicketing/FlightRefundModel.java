/*
 * Groups a refund result for one booking reference: the chosen flight, money figures, refund date
 * and an array of per-passenger refund details.
 */
package com.garvevio.model.service.PostTicketing;

import com.garvevio.model.service.SearchFlight.FlightItemModel;

import java.util.Date;

public class FlightRefundModel {
    public String PNR;
    public boolean RefundMoneyStatus;
    public boolean RealRefundMoneyStatus;
    public FlightItemModel SelectedFlight;
    public double RefundAmount;
    public String RefundPolicy;
    public double RefundCRNC;
    public double AccountBalance;
    public double TotalChargeable;
    public Date RefundDate;
    public int FB_Number;
    /**
     * The array is null until assigned, so check it before iterating.
     */
    public FlightRefundDetailsPassengerInfo PassengerInfo[];
}
