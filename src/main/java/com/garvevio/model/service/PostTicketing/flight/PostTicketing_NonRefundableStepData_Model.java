/*
 * Carries one refund penalty object for the non-refundable step of flight post-ticketing.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketing_NonRefundableStepData_Model {

    public PostTicketingRefundPenalty RefundPenalty;

    public PostTicketing_NonRefundableStepData_Model() {

    }
}
