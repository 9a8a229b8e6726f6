/*
 * Saved traveler profile: names, gender, birth date, nationality, national code and passport data.
 * It extends BaseResponse, so each item also carries the status fields.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.enums.TravelerInfoGender;

import java.util.Date;

public class TravelerItemModel extends BaseResponse {


    public String TravelerId;

    public int TravelerIndex;

    public int UserId;

    public String DisplayName;

    public String SurName;

    public String SurNameFa;

    public String GivenName;

    public String GivenNameFa;

    public TravelerInfoGender Gender;

    public Date BirthDate;

    public String Nationality;

    public String NationalCode;

    public String PassportNumber;

    public Date PassportExpiry;

    public String PassportCountry;


    /**
     * Returns DisplayName as it is, so a traveler prints as its display name, and a null
     * DisplayName gives null.
     */
    @Override
    public String toString() {

        return DisplayName;
    }
}
