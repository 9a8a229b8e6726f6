/*
 * Passenger as shown in a booking result: title, passenger type, names, passport number, country
 * and expiry, national code, birth date, a nullable parent index and a foreigner flag.
 */
package com.garvevio.model.service.BookFlight;

import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PassengerType;

import java.util.Date;

public class BookResultPassengerModel {
    public NamePrefix Psg_Title;
    public PassengerType PassengerType;
    public String GivenName;
    public String SurName;
    public String PassportNumber;
    public String PassportCountry;
    public Date PassportExpireDateAsDate;
    public String NationalCode;
    public Date BirthDateAsDate;
    public Integer ParentIndex ;
    public boolean Foreigner ;
}
