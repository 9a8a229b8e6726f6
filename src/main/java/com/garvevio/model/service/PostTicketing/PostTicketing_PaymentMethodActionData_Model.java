/*
 * Holds the chosen payment method and a flag telling whether it was confirmed.
 */
package com.garvevio.model.service.PostTicketing;

import com.garvevio.model.service.enums.PostTicketingPaymentMethod;

public class PostTicketing_PaymentMethodActionData_Model {

    public PostTicketingPaymentMethod PaymentMethod;

    public boolean IsConfirmed;


}
