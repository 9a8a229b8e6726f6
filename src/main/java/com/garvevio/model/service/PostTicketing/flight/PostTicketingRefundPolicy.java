/*
 * Holds one policy's type code, its penalty amount as text and a description.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketingRefundPolicy {
    public int Type;
    public String PenaltyAmount;
    public String RefundDescription;

}
