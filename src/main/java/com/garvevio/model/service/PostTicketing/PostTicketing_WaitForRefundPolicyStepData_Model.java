/*
 * Holds a single booking id string.
 */
package com.garvevio.model.service.PostTicketing;

public class PostTicketing_WaitForRefundPolicyStepData_Model {

    public String BookId;
}
