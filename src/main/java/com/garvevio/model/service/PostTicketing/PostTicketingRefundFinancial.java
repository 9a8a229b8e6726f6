/*
 * Refund totals as doubles: penalty, refund and total price amounts, plus a per-passenger
 * breakdown wrapper.
 */
package com.garvevio.model.service.PostTicketing;

public class PostTicketingRefundFinancial {

    public double PenaltyAmount;
    public double RefundAmount;
    public double TotalPriceAmount;
    public PostTicketingPassengerRefundFinancial PassengerRefundFinancial;

}
