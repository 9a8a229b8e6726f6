/*
 * Filter data returned with flight search results: airlines, a price range, category minimum
 * prices, flight type and trip mode.
 */
package com.garvevio.model.service.SearchFlight;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.TripMode;

import java.util.List;

public class FlightFilterModel extends BaseResponse {

    public List<Airline> Airlines;


    public double BusinessMinPrice;

    public double CharterMinPrice;

    public double EconomyMinPrice;

    public FlightType FlightType;

    public double MaxPrice;

    public double MinPrice;

    public double NonStopMinPrice;

    public double OneStopMinPrice;

    public double SystemFlightMinPrice;

    public TripMode TripMode;

    public double TwoStopAndMoreMinPrice;

    public FlightFilterModel() {
    }

    /**
     * True when MaxPrice is 0 or below or Airlines is null or empty; MaxPrice 120 with no airlines
     * still counts as empty.
     */
    public boolean isEmpty() {
        return MaxPrice <= 0 || Airlines == null || Airlines.isEmpty();
    }
}
