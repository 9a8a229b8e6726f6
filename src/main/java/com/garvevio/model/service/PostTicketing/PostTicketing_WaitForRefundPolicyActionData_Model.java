/*
 * Holds a re-confirm expiry as a string, explicitly started as null.
 */
package com.garvevio.model.service.PostTicketing;

public class PostTicketing_WaitForRefundPolicyActionData_Model {

    public String ReConfirmExpirey = null;
}
