/*
 * Holds one bus passenger's NamePrefix-typed gender, first and last name, national code, and
 * contact email and mobile.
 */
package com.garvevio.model.service.Passenger;

import com.garvevio.model.service.enums.NamePrefix;

public class BusPassengerInfoModel {

    public NamePrefix Gender;
    public String FirstName;
    public String LastName;
    public String NationalCode;
    public String ContactEmail;
    public String ContactMobile;
}
