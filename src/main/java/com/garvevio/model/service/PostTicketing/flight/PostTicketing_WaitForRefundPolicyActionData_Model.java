/*
 * Action data holding one text field, ReConfirmExpirey, which stays null until set.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketing_WaitForRefundPolicyActionData_Model {
    public String ReConfirmExpirey = null;

    public PostTicketing_WaitForRefundPolicyActionData_Model() {

    }
}
