/*
 * Groups the insurance and transfer services attached to a flight booking detail response.
 */
package com.garvevio.model.service.Account;

public class ExtraServices {

    public ExtraServicesInsurance Insurance;

    public ExtraServicesTransfer Transfer;
}
