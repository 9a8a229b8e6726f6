/*
 * Wraps a map from string keys to PassengerFinancial refund amounts.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.garvevio.model.service.PostTicketing.PassengerFinancial;

import java.util.Map;

public class PostTicketingPassengerRefundFinancial {

    public Map<String, PassengerFinancial> map;
}
