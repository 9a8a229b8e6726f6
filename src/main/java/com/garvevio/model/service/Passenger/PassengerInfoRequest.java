/*
 * Carries a user id, an FSL_Id, a departure date, a passenger type and a flight type for one
 * passenger info request.
 */
package com.garvevio.model.service.Passenger;

import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.PassengerType;

import java.util.Date;

public class PassengerInfoRequest {


    public int USR_Id;
    public String FSL_Id;
    public Date DepartDate;
    public PassengerType PassengerType;
    public FlightType FlightType;
}
