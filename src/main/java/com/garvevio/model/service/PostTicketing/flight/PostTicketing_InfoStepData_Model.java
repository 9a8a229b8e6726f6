/*
 * Maps an info step's JSON via Gson: the passengers, the expiry date, the flight detail, the
 * ticket PNR and whether the refund penalty was not found.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class PostTicketing_InfoStepData_Model {
    @SerializedName("Passengers")
    @Expose
    public List<PostTicketingPassengers> passengers = null;
    @SerializedName("ExpireDate")
    @Expose
    public Date expireDate;
    @SerializedName("FlightDetail")
    @Expose
    public PostTicketingFlightDetailModel flightDetail;
    @SerializedName("TicketPnr")
    @Expose
    public String ticketPnr;
    /**
     * Nullable Boolean, so a missing key leaves it null rather than false; unboxing it without a
     * check throws NullPointerException.
     */
    @SerializedName("RefundPenaltyNotFound")
    @Expose
    public Boolean refundPenaltyNotFound;


}
