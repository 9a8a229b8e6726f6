/*
 * Holds contact details: the phone country code, the phone number and an email address.
 */
package com.garvevio.model.service.Passenger;

public class ContactInfoModel {
    public String CountryCode;
    public String PhoneNumber;
    public String Email;
}
