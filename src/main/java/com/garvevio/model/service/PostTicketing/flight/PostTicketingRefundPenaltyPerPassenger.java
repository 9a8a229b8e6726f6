/*
 * Wraps a map from string keys to each passenger's service fee and penalty.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.garvevio.model.service.PostTicketing.PenaltyPerPassenger;

import java.util.Map;

public class PostTicketingRefundPenaltyPerPassenger {

    public Map<String, PenaltyPerPassenger> map;
}
