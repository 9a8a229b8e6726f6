package com.garvevio.app.bus;

import com.garvevio.model.service.Train.TrainSearchGetRequest;

/**
 * A filter page of the train results: writes the user's choices into the search request.
 */
public interface TrainRequestFilter {
    void applyFilter(TrainSearchGetRequest request);
}
