/*
 * Request naming a bus booking by BookId, together with an operator user id and an API account id.
 */
package com.garvevio.model.service.BusTicket;

public class BusETicketRequestModel {
    public int OperatorUserId;
    public int ApiAccountId;
    public String BookId;
}
