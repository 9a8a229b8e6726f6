/*
 * Request body that carries a search log id and two user ids.
 */
package com.garvevio.model.service.TrainPassenger;

public class GetTrainPassengerInfoRequest {

    public String TSL_Id;
    public int CreatorUserId;
    public int User_Id;
}
