/*
 * Request fields naming the ticket, booking, process type and ticket type for restarting a
 * post-ticketing process.
 */
package com.garvevio.model.service.PostTicketing;

import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.TicketType;

public class PostTicketingRestartProcessPostRequestModel {

    public int TicketId;
    public PostTicketingProcessType ProcessType;
    public TicketType TicketType;
    public String BookId;
}
