/*
 * Wraps a map from string keys to PenaltyPerPassenger values; the map is null until assigned.
 */
package com.garvevio.model.service.PostTicketing;

import java.util.Map;

public class PostTicketingRefundPenaltyPerPassenger {

    public Map<String, PenaltyPerPassenger> map;

}
