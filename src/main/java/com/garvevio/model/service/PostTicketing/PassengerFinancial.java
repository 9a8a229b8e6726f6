/*
 * Holds one passenger's money figures for a refund: price, service fee, penalty, total fare and
 * refund amount.
 */
package com.garvevio.model.service.PostTicketing;

public class PassengerFinancial {

    public double PriceAmount;
    public double ServiceFeeAmount;
    public double PenaltyAmount;
    public double TotalFare;
    public double RefundAmount;
}
