/*
 * Asks for one service from a search, given by BSL_ID and ServiceID, for a user.
 */
package com.garvevio.model.service.Bus;

public class SelectedBusRequestModel {

    public String BSL_ID;
    public String ServiceID;
    public int UserId;
    public int CreatorUserId;

}
