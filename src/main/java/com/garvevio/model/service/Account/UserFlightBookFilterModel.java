/*
 * Search filter for a user's flight bookings: status, PNR, date range as strings, page number and
 * flight type. The enum and string fields stay null unless set.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.enums.FlightBookUserStatus;
import com.garvevio.model.service.enums.FlightType;

public class UserFlightBookFilterModel {


    public FlightBookUserStatus Status;

    public String PNR;

    public String ToDateStr;

    public String FromDateStr;


    public int  Page;

    public FlightType FlightType;

}
