/*
 * Full train booking result with contact data, whether ticketing is allowed, TSL_Id, passengers,
 * selected trains, per-booking amounts and the search details behind them.
 */
package com.garvevio.model.service.Train;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.TrainPassenger.TrainSearchLogModel;

import java.util.List;

public class TrainBookResultResponse extends BaseResponse {
    public String ContactEmail;
    public String ContactTell;
    public boolean AllowTicketing;
    public String TSL_Id;
    public List<TrainBookResultPassengerModel> PassengersInfo;
    public List<TrainItemModel> SelectedTrain;
    public List<TrainBookModel> TrainBooksResult;
    public TrainSearchLogModel SearchDetails;
}
