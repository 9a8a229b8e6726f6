/*
 * States refundability, whether the refund time has passed, an auto-refund mode code, an expiry
 * string and the per-passenger penalties.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketingRefundPenalty {

    public boolean Refundable;
    public boolean RefundTimePassed;
    public int AutoRefundMode;
    public String Expire;
    public PostTicketingRefundPenaltyPerPassenger PenaltyPerPassenger;
}
