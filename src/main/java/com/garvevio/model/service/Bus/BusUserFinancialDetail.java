/*
 * The user's credit balance and reward credit, carried in a booking result.
 */
package com.garvevio.model.service.Bus;

public class BusUserFinancialDetail {

    public double Usr_CreditBalance;
    public double Usr_RewardCredit;
}
