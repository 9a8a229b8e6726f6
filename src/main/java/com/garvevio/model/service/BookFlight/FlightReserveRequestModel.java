/*
 * Names a flight offer to reserve by recommendation and combination ids within an FSL_Id.
 */
package com.garvevio.model.service.BookFlight;

public class FlightReserveRequestModel {
    public String RecommendationID;
    public String CombinationID;
    public String FSL_Id;
}
