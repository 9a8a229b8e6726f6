/*
 * Totals the refund, penalty and price for a ticket, with a per-passenger breakdown map alongside.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketingRefundFinancial {

    public double RefundAmount;
    public double PenaltyAmount;
    public double TotalPriceAmount;
    public PostTicketingPassengerRefundFinancial PassengerRefundFinancial;
}
