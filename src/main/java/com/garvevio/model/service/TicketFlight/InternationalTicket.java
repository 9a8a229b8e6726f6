/*
 * Plain holder for an international flight ticket with PNR, ticketing dates, number, flight
 * detail, first segment and passengers, and no logic.
 */
package com.garvevio.model.service.TicketFlight;

import com.garvevio.model.service.Passenger.PassengerInfoModel;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.FlightSegmentViewModel;

import java.util.Date;
import java.util.List;

public class InternationalTicket {
    public String FB_PNR;
    /**
     * Kept apart from FB_TicketDate, and nothing here keeps the two dates consistent.
     */
    public String FB_TicketingDate_Shamsi;
    public Date FB_TicketDate;
    public int FB_Number;
    public FlightItemModel FlightDetail;
    public FlightSegmentViewModel FirstSegments;
    public List<PassengerInfoModel> PassengerList;
    public String FB_Id;
}
