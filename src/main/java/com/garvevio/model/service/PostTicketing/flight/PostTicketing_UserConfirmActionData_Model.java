/*
 * One flag telling whether the refund penalty should be recalculated.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketing_UserConfirmActionData_Model {
    public boolean ReCalculatePenalty;
}
