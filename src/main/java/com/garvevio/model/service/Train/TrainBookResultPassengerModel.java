/*
 * Passenger row of a train booking result with names, birth date as both Date and string, Psg_Type
 * with its description, index and national code.
 */
package com.garvevio.model.service.Train;

import com.garvevio.model.service.enums.TrainSeatGroup;

import java.util.Date;

public class TrainBookResultPassengerModel {
    public String GivenName;
    public String Surname;
    public Date BirthDate;
    public String BirthDatePersianStr;
    public TrainSeatGroup Psg_Type;
    public String Psg_TypeDescr;
    public int Index;
    public String NationalCode;
}
