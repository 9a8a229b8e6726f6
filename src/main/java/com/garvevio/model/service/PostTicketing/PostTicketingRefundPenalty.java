/*
 * Refund eligibility for a ticket: refundable flag, auto-refund mode code, time-passed flag,
 * expiry as text and per-passenger penalties.
 */
package com.garvevio.model.service.PostTicketing;

public class PostTicketingRefundPenalty {

    public boolean Refundable;
    public int AutoRefundMode;
    public boolean RefundTimePassed;
    public String Expire;
    public PostTicketingRefundPenaltyPerPassenger PenaltyPerPassenger;

}
