/*
 * Holds one passenger's service fee and penalty as whole-number amounts.
 */
package com.garvevio.model.service.PostTicketing;

public class PenaltyPerPassenger {
    public int ServiceFee;
    public int PenaltyAmount;
}
