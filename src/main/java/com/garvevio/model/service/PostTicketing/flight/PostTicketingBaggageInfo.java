/*
 * Holds the free baggage for one segment and passenger type, keyed by segment key and itinerary
 * key.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketingBaggageInfo {

    public String SegmentKey;
    public int FreeBaggage;
    public int PassengerType;
    public int ItineraryKey;
    public boolean IsTextMode;
}
