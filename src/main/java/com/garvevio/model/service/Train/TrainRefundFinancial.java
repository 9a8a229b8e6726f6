/*
 * Refund breakdown for a train ticket with refund, penalty and total amounts, plus per-passenger
 * details keyed by string.
 */
package com.garvevio.model.service.Train;

import com.garvevio.model.service.TrainPassenger.TrainPassengerRefundFinancial;

import java.util.Map;

public class TrainRefundFinancial {
    public Double RefundAmount;
    public Double PenaltyAmount;
    public Double TotalPriceAmount;
    public Map<String, TrainPassengerRefundFinancial> PassengerRefundFinancial;
}
