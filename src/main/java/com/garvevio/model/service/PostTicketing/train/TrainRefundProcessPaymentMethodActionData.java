/*
 * Train counterpart of the flight payment-method action: a chosen payment method plus a
 * confirmation flag.
 */
package com.garvevio.model.service.PostTicketing.train;

import com.garvevio.model.service.enums.PostTicketingPaymentMethod;

public class TrainRefundProcessPaymentMethodActionData {


    public PostTicketingPaymentMethod PaymentMethod;
  public boolean IsConfirmed;

    public TrainRefundProcessPaymentMethodActionData() {
    }
}
