/*
 * Insurance bought for a booking: duration in days, total charge and one entry per passenger.
 */
package com.garvevio.model.service.Account;

public class ExtraServicesInsurance {




    public int DurationDays;


    public double TotalChargeable;


    public ExtraServicesInsurancePassengers[] Passengers;
}
