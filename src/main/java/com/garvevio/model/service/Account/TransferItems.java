/*
 * One transfer vehicle entry: unit type with English and Farsi titles, capacity, passenger count,
 * direction flag, the airport and hotel ends, and the lead passenger's mobile number.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.enums.UnitType;

public class TransferItems {


    public UnitType UnitType ;


    public String UnitEnTitle ;


    public String UnitFaTitle ;


    public int TransferTypeCapacity ;


    public int PassengersCount ;


    public String TransferTypeTitle ;


    public boolean IsDeparture ;


    /**
     * Boxed, so it can be null, unlike the int capacity and passenger count.
     */
    public Integer Count ;


    public TransferItemsAirlineInfo AirportInfo ;


    public TransferItemHotelInfo HotelInfo ;


    public String LeadMobileNo ;
}
