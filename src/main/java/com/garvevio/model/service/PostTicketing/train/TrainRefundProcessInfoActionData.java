/*
 * Carries the ids of passengers to include in a train refund.
 */
package com.garvevio.model.service.PostTicketing.train;

import java.util.List;

public class TrainRefundProcessInfoActionData {
    public List<String> PassengerIdsToRefund;
}
