/*
 * Names the process to restart by ticket id, ticket type, process type and book id, the same keys
 * used by the get request.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.TicketType;

public class PostTicketingRestartProcessPostRequestModel {

    public int TicketId;
    public TicketType TicketType;
    public PostTicketingProcessType ProcessType;
    public String BookId;
}
