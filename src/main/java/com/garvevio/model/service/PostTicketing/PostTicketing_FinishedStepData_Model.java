/*
 * Holds a refunded flag together with a PostTicketingMoneyRefund value.
 */
package com.garvevio.model.service.PostTicketing;

import com.garvevio.model.service.enums.PostTicketingMoneyRefund;

public class PostTicketing_FinishedStepData_Model {

    public boolean Refunded;
    public PostTicketingMoneyRefund MoneyRefunded;
}
