/*
 * Sends one step action for a ticket, identified by user, ticket id, ticket type, process type,
 * detail id and book id, with the action payload carried as a string.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.TicketType;

public class PostTicketingPostRequestModel {

    public int UserId;
    public int TicketId;
    public TicketType TicketType;
    public PostTicketingProcessType ProcessType;
    public int TicketDetailId;
    public String BookId;
    public String ActionData;

}
