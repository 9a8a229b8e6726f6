/*
 * Describes one row of the post-ticketing ticket list: its id, reference id, current status text
 * and date, status, creation date, ticket type and process type. It is a single entry despite its
 * name, and GarvevioTickets.ItemList holds many of them.
 */
package com.garvevio.model.service.PostTicketing;

import com.garvevio.model.service.enums.GarvevioTicketStatus;
import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.TicketType;

import java.util.Date;

public class GarvevioTicketItemList {

    public int ID;
    public String ReferenceID;
    public Date CurrentDetailDate;
    public String CurrentDescription;
    public GarvevioTicketStatus Status;
    public Date CreateDate;
    public TicketType ReferenceType;
    public PostTicketingProcessType ProcessType;
}
