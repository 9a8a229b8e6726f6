/*
 * Passenger row with names, a national code, a birth date kept both as text and as a Date, an
 * index and two optional food codes.
 */
package com.garvevio.model.service.TrainPassenger;

import java.util.Date;

public class TrainPassengerInfoModel {

    public String TPsg_Id;
    public String TPsg_GivenName;
    public String TPsg_SurName;
    public String TPsg_NationalCode;
    public String TPsg_BirthDate;
    public Date TPsg_BirthDateAsDate;
    public int TPsg_Index;

    /**
     * These are boxed Integer fields, so they can be null, unlike the int index, which defaults to
     * 0.
     */
    public Integer TPsg_DepartFood;
    public Integer TPsg_ReturnFood;

    /**
     * Joins given name and surname with one space; a null part prints as the text null.
     */
    @Override
    public String toString() {
        return TPsg_GivenName + " " + TPsg_SurName;
    }
}
