/*
 * One passenger on a flight booking detail, tied to the booking by FB_Id. It holds the plain and
 * Fa-suffixed name fields, birth date, foreigner flag, national code, passenger type, passport
 * data and e-ticket number.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PassengerType;

import java.util.Date;

public class Passengers {


    public String FB_Id;


    public NamePrefix Psg_Title;


    public String Psg_SurName;


    public String Psg_GivenName;


    public String Psg_SurNameFa;


    public String Psg_GivenNameFa;


    public Date Psg_BirthDate;


    /**
     * Boxed Boolean, so it can be null, unlike the primitive boolean Psg_Foreigner in
     * FlightRefundDetailsPassengerInfo.
     */
    public Boolean Psg_Foreigner;


    public String Psg_NationalCode;



    public PassengerType Psg_PassengerType;


    public String Psg_PassportCountry;


    public String Psg_PassportCode;


    public Date Psg_PassportExprity;



    public String psg_ETicketNumber;

}
