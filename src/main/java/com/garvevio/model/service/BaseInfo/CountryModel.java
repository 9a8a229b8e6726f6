/*
 * Country name and code held as two public fields.
 */
package com.garvevio.model.service.BaseInfo;

public class CountryModel {
    public String Cntry_Name;
    public String Cntry_Code;
}
