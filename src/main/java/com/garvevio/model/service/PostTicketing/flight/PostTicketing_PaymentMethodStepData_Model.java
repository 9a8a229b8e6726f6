/*
 * Field-less data holder for the flight payment-method step.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketing_PaymentMethodStepData_Model  {

    public PostTicketing_PaymentMethodStepData_Model() {

    }
}
