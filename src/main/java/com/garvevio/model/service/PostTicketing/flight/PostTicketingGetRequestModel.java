/*
 * Identifies one post-ticketing process to fetch by its ticket id, ticket type, process type and
 * book id.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.TicketType;

public class PostTicketingGetRequestModel {

    public int TicketId;
    public TicketType TicketType;
    public PostTicketingProcessType ProcessType;
    public String BookId;
}
