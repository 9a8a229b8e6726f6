/*
 * Plain field holder pairing an int passenger type and free-baggage amount with itinerary and
 * segment keys.
 */
package com.garvevio.model.service.PostTicketing;

public class PostTicketingBaggageInfo {

    public int PassengerType;
    public int FreeBaggage;
    public int ItineraryKey;
    public String SegmentKey;
    public boolean IsTextMode;
}
