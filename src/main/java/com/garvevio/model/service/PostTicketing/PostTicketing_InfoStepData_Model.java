/*
 * Gson-mapped info-step payload: flight detail, passenger list, expiry date, a
 * refund-penalty-not-found flag and the ticket PNR, each bound to a capitalised JSON key.
 */
package com.garvevio.model.service.PostTicketing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class PostTicketing_InfoStepData_Model {

    @SerializedName("FlightDetail")
    @Expose
    public PostTicketingFlightDetailModel flightDetail;
    @SerializedName("Passengers")
    @Expose
    public List<PostTicketingPassengers> passengers = null;
    @SerializedName("ExpireDate")
    @Expose
    public Date expireDate;
    /**
     * Boxed, so an absent key leaves null rather than false.
     */
    @SerializedName("RefundPenaltyNotFound")
    @Expose
    public Boolean refundPenaltyNotFound;
    @SerializedName("TicketPnr")
    @Expose
    public String ticketPnr;

}
