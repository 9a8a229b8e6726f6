/*
 * One tax line: a currency code and an amount as a double.
 */
package com.garvevio.model.service.PostTicketing;

public class PostTicketingTaxDetail {
    public String CurrencyCode;
    public double Amount;
}
