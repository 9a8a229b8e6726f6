/*
 * One refund policy row: an int type code, a penalty amount held as text and a description.
 */
package com.garvevio.model.service.PostTicketing;

public class PostTicketingRefundPolicy {

    public int Type;
    public String PenaltyAmount;
    public String RefundDescription;
}
