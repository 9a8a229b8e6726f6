/*
 * Response that extends BaseResponse. It adds the passenger rows, messages, contact phone and
 * email, the search log, and the selected trains for one search log id.
 */
package com.garvevio.model.service.TrainPassenger;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.Train.TrainItemModel;

import java.util.List;

public class GetTrainPassengerInfoResponse extends BaseResponse {

    /**
     * Holds the same row type that the food fields in TrainPassengerInfoModel belong to.
     */
    public List<TrainPassengerInfoModel> PassengerList;
    public List<String> MessageList;

    public String TSL_Id;
    public String ContactTell;
    public String ContactEmail;
    public TrainSearchLogModel SearchLogModel;
    public List<TrainItemModel> SelectedTrain;
}
