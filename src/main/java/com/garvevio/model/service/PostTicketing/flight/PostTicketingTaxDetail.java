/*
 * Holds one tax line: a currency code and its amount.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketingTaxDetail {

    public String CurrencyCode;
    public double Amount;
}
