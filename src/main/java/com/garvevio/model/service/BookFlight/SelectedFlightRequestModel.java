/*
 * Selects a flight offer for a user by recommendation and combination ids.
 */
package com.garvevio.model.service.BookFlight;

public class SelectedFlightRequestModel {
    public String FSL_Id;
    public int User_Id;
    public String RecommendationId;
    public String CombinationId;
}
