/*
 * Holds one PostTicketingRefundPenalty, which is null until set.
 */
package com.garvevio.model.service.PostTicketing;

public class PostTicketing_NonRefundableStepData_Model {

    public PostTicketingRefundPenalty RefundPenalty;
}
