/*
 * Train wait-to-refund action: ReConfirmExpirey text, refunded flag, money-refund value and a
 * penalty recalculation flag.
 */
package com.garvevio.model.service.PostTicketing.train;

import com.garvevio.model.service.enums.PostTicketingMoneyRefund;

public class TrainRefundProcessWaitToRefundActionData {

    public String ReConfirmExpirey;
    public boolean Refunded;
    public PostTicketingMoneyRefund MoneyRefunded;
    public boolean ReCalculatePenalty;
}
