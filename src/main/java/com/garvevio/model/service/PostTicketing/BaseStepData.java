/*
 * Holds a single CanProceed flag as the base data for one post-ticketing step.
 */
package com.garvevio.model.service.PostTicketing;

public class BaseStepData {

    public boolean CanProceed;
}
