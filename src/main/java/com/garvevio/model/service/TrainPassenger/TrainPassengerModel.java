/*
 * Full train passenger record that references the enums NamePrefix and PassengerType. It keeps
 * birth date, refund values and food choice, and most optional numbers are boxed so they can stay
 * null.
 */
package com.garvevio.model.service.TrainPassenger;

import com.garvevio.model.service.enums.NamePrefix;
import com.garvevio.model.service.enums.PassengerType;

import java.util.Date;

public class TrainPassengerModel {

    public String TPsg_Id;
    public String TB_Id;
    public NamePrefix TPsg_Title;
    public String TPsg_GivenName;
    public String TPsg_SurName;
    public String TPsg_NationalCode;
    /**
     * The birth date is kept twice: as text here and as a Date on the next line. Nothing in this
     * class keeps the two in sync.
     */
    public String TPsg_BirthDateStr;
    public Date TPsg_BirthDate;
    public PassengerType TPsg_PassengerType;
    public int TPsg_Index;

    public String PassportNumber;
    public String TPsg_SerialNumber;
    public boolean AnyBookChange;

    /**
     * Boxed, so a passenger without a seat number can hold null instead of 0.
     */
    public Integer TPsg_SeatNumber;

    /**
     * All refund fields are boxed types, so each can be null on its own.
     */
    public Double RefundCRCN;
    public Double RefundChargeFee;
    public Double RefundPenalty;
    public Boolean RefundType;
    public Date RefundDate;

    /**
     * The food code, name and price are also boxed and can be null together or apart.
     */
    public Integer TPsg_Food_Code;
    public String TPsg_Food_Name;
    public Double TPsg_Food_Price;
}
