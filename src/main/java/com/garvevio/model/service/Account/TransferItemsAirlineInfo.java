/*
 * Flight end of a transfer, held in TransferItems.AirportInfo: airline name and code, flight
 * number, and the pickup, departure and arrival times.
 */
package com.garvevio.model.service.Account;

import java.util.Date;

public class TransferItemsAirlineInfo {





    public String Name ;


    public String AirlineCode ;


    public String FlightNo ;


    public Date PickUpDateTime ;


    public Date DepartureTime;


    public Date ArrivalTime;

}
