/*
 * Request to create a train e-ticket for a TSL_Id and a user.
 */
package com.garvevio.model.service.Train;

public class CreateTrainETicketRequest {
    public String TSL_Id;
    public int UserId;
}
