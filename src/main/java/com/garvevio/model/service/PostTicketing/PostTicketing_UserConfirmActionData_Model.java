/*
 * Holds a single flag asking for the penalty to be recalculated.
 */
package com.garvevio.model.service.PostTicketing;

public class PostTicketing_UserConfirmActionData_Model {

    public boolean ReCalculatePenalty;
}
