package com.garvevio.app.bus;

import com.garvevio.model.service.SearchFlight.SearchFlightGetRequest;

/**
 * A filter page of the flight results: writes the user's choices into the search request.
 */
public interface FlightRequestFilter {
    void applyFilter(SearchFlightGetRequest request);
}
