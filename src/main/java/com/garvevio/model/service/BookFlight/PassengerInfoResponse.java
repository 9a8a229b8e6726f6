/*
 * Reply for the passenger step. On top of the BaseResponse fields, it holds the passenger model,
 * the FSL_Id, message lines, the original search and the selected flights.
 */
package com.garvevio.model.service.BookFlight;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.Passenger.PassengerModel;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.SearchFlightRequest;

import java.util.List;

public class PassengerInfoResponse extends BaseResponse {
    public PassengerModel PassengerModel;
    public String FSL_Id;
    public List<String> MessageList;
    public SearchFlightRequest SearchDetails;
    public List<FlightItemModel> SelectedFlight;
}
