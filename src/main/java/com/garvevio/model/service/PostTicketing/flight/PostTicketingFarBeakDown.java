/*
 * Breaks one passenger type's fare into base fare, tax amount with per-currency tax details, and
 * total fare.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketingFarBeakDown {

    public double BaseFare;
    public double TaxAmount;
    public int PassengerType;
    public PostTicketingTaxDetail[] TaxDetail;
    public double TotalFare;
}
