/*
 * One payment row in UserPaymentResponseModel's paged result. It holds the type, reference and
 * trace numbers, amount, success flag, description, creation date and gateway string.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.enums.PaymentType;

import java.util.Date;

public class PaymentItems {



    public PaymentType PaymentType;


    public String RefrenceNumber;

    public double Amount;

    public boolean Status;

    public String Description;

        public Date CreateDate;


    public String Gateway;

    public String TraceNumber;
}
