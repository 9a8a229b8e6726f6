/*
 * Search record that links source and destination codes and names, depart and return dates, trip
 * mode, passenger count, coupe type and creator.
 */
package com.garvevio.model.service.TrainPassenger;

import com.garvevio.model.service.enums.TrainCoupeType;
import com.garvevio.model.service.enums.TripMode;

import java.util.Date;

public class TrainSearchLogModel {

    public String TSL_Id;
    public int TCS_Code_Source;
    public int TCS_Code_Destination;
    public Date TSL_DepartDate;
    public Date TSL_ReturnDate;
    public TripMode TSL_TripMode;
    /**
     * A primitive int, so it defaults to 0 when not set.
     */
    public int TSL_PassengerCount;
    public TrainCoupeType TSL_PassengerType;
    public boolean IsCompartment;
    public String TCS_Name_Source;
    public String TCS_Name_Destination;
    public Date TSL_CreateDate;
    /**
     * Boxed, unlike the int codes above, so an absent user stays null.
     */
    public Integer Usr_Id;
}
