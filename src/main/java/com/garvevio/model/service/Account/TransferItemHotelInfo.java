/*
 * Hotel end of a transfer: name, address, city, country and country code.
 */
package com.garvevio.model.service.Account;

public class TransferItemHotelInfo {




    public String Name;


    public String Address;


    public String City;


    public String Country;


    public String CountryCode;

}
