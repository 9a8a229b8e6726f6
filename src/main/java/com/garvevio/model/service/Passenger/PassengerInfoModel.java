/*
 * Describes one traveler with Latin and FA name forms, foreign status, passenger type, national
 * and passport data, birth date, parent index and ticketing details.
 */
package com.garvevio.model.service.Passenger;

import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PassengerType;

import java.util.Date;

public class PassengerInfoModel {

    public String PSG_Id;
    public String FSL_Id;
    public NamePrefix Psg_Title;
    public String SurName;
    public String GivenName;
    public String SurNameFA;
    public String GivenNameFA;
    public boolean Foreginer;
    public int Psg_Index;
    public PassengerType PassengerType;
    public String NationalCode;
    public String PassportNumber;
    /**
     * The passport expiry and birth dates each exist both as a String and as a Date; they are
     * separate fields and nothing here keeps them in step.
     */
    public String PassportExpireDate;
    public String PassportCountry;
    public Date PassportExpireDateAsDate;
    public Date BirthDateAsDate;
    public String BirthDate;
    public Integer ParentIndex;
    public Date TicketingDate;
    public String ETicketNumber;

    /**
     * Yields the given name, one space, then the surname; a null part prints as the text null, so
     * a passenger with neither name set shows "null null".
     */
    @Override
    public String toString() {
        return GivenName + " " + SurName;
    }
}
