package com.garvevio.app.bus;

import com.garvevio.model.service.Bus.SearchBusGetRequest;

/**
 * A filter page of the bus results: writes the user's choices into the search request.
 */
public interface BusRequestFilter {
    void applyFilter(SearchBusGetRequest request);
}
