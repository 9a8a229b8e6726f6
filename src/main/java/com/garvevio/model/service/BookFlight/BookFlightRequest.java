/*
 * Booking request: the user, the passenger details and the FSL_Id it belongs to.
 */
package com.garvevio.model.service.BookFlight;

import com.garvevio.model.service.Passenger.PassengerModel;

public class BookFlightRequest {
    public int UserId;
    public PassengerModel PassengerModel;
    public String FSL_Id;
}
