/*
 * Request body for posting a post-ticketing action for a user, ticket and ticket detail; the
 * step-specific action data travels as a plain string.
 */
package com.garvevio.model.service.PostTicketing;

import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.TicketType;

public class PostTicketingPostRequestModel {

    public int UserId;
    public int TicketId;
    public int TicketDetailId;
    public PostTicketingProcessType ProcessType;
    public TicketType TicketType;
    public String BookId;
    public String ActionData;

}
