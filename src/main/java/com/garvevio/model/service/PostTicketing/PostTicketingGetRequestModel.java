/*
 * Request fields that identify a ticket and booking, with the process type and ticket type, for
 * fetching post-ticketing state.
 */
package com.garvevio.model.service.PostTicketing;

import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.TicketType;

public class PostTicketingGetRequestModel {

    public PostTicketingProcessType ProcessType;
    public int TicketId;
    public String BookId;
    public TicketType TicketType;

}
