/*
 * Holds four boxed Double amounts for a refund, each of which can be null.
 */
package com.garvevio.model.service.TrainPassenger;

public class TrainPassengerRefundFinancial {

    public Double PriceAmount;
    public Double RefundAmount;
    public Double PenaltyAmount;
    public Double ServiceFeeAmount;
}
