/*
 * Holds one fare breakdown: base fare, tax and total as doubles, with the tax itemised in a
 * TaxDetail array.
 */
package com.garvevio.model.service.PostTicketing;

public class PostTicketingFarBeakDown {

    public int PassengerType;
    public double BaseFare;
    public double TaxAmount;
    public double TotalFare;
    public PostTicketingTaxDetail[] TaxDetail;
}
