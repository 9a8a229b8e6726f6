/*
 * Payment list filter by date string, trace number, gateway type and a boxed success flag that can
 * be null.
 */
package com.garvevio.model.service.Account;

public class UserPaymentFilterModel {



    public String  PaymentDateStr;

    public String TraceNumber;


       public  GatewayTransactionType  GatewayType;


    public Boolean SuccessPayment;



}
