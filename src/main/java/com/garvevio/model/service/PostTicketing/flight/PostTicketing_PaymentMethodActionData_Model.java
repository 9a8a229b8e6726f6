/*
 * Carries the chosen post-ticketing payment method and a flag marking whether that choice was
 * confirmed.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.garvevio.model.service.enums.PostTicketingPaymentMethod;

public class PostTicketing_PaymentMethodActionData_Model {
    public PostTicketingPaymentMethod PaymentMethod;
    public boolean IsConfirmed;

    public PostTicketing_PaymentMethodActionData_Model() {

    }
}
