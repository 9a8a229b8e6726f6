/*
 * Holds one insured passenger's names, national and passport codes, plan title, charge and
 * insurance number. It also carries three strings for the covered items, public conditions and
 * policy documents.
 */
package com.garvevio.model.service.Account;

public class ExtraServicesInsurancePassengers {




    public String FirstName;


    public String LastName;


    public String NationalCode;


    public String PassportCode;


    public String PlanTitle;


    public double TotalChargeable;


    public String CoveredItemsPDF;


    public String PublicConditionPDF;


    public String PolicyPDF;


    public String InsuranceNumber;

}
