/*
 * Per-passenger-type fare split: base fare, tax, total fare and total chargeable, all stored as
 * float.
 */
package com.garvevio.model.service.SearchFlight;

import com.garvevio.model.service.enums.PassengerType;

public class FlightFareBreakdown {

    public float TaxAmount;
    public float TotalChargeable;
    public PassengerType PassengerType;
    public float BaseFare;
    public float TotalFare;


}
