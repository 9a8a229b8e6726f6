/*
 * Reports the finished step's money refund state and whether the ticket was refunded.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.garvevio.model.service.enums.PostTicketingMoneyRefund;

public class PostTicketing_FinishedStepData_Model {

    public PostTicketingMoneyRefund MoneyRefunded;
    public boolean Refunded;
}
