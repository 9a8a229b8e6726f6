/*
 * Holds the BookId of the flight wait-for-refund-policy step.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketing_WaitForRefundPolicyStepData_Model {
    public String BookId;

    public PostTicketing_WaitForRefundPolicyStepData_Model() {

    }
}
