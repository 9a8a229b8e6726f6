/*
 * Final train refund result: a refunded flag and the money-refund enum value.
 */
package com.garvevio.model.service.PostTicketing.train;

import com.garvevio.model.service.enums.PostTicketingMoneyRefund;

public class TrainRefundProcessFinishStepData {
    public boolean Refunded;
    public PostTicketingMoneyRefund MoneyRefunded;
}
