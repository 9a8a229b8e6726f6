/*
 * Booking request for a train with contact details, TSL_Id, user id and the passengers to book.
 */
package com.garvevio.model.service.Train;

import com.garvevio.model.service.TrainPassenger.TrainPassengerInfoModel;

import java.util.List;

public class BookTrainRequest {

    public String ContactEmail;
    public String ContactTell;
    public String TSL_Id;
    public int UserId;
    public List<TrainPassengerInfoModel> PassengerList;

}
