/*
 * Full detail of one train booking: ids, status, ticket number, whether a refund can be requested,
 * the selected item string, search log, passengers, selected wagon seat counts, prices and train
 * type. TB_Status reuses the FlightBookStatus enum.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.Train.WagonAvaliableSeatCountModel;
import com.garvevio.model.service.TrainPassenger.TrainPassengerModel;
import com.garvevio.model.service.TrainPassenger.TrainSearchLogModel;
import com.garvevio.model.service.enums.FlightBookStatus;
import com.garvevio.model.service.enums.TrainType;

import java.util.List;

public class UserTrainBookDetailResponse extends BaseResponse {





    public String TSL_Id;


    public String TB_Id;


    public FlightBookStatus TB_Status;


    public String TB_TicketNumber;

    public boolean CanRequestRefund;


    public String SelectedItem;


    public TrainSearchLogModel SearchDetailsTrain;


    public List<TrainPassengerModel> Passengers;


    public List<WagonAvaliableSeatCountModel> SelectedTrain;


    /**
     * The money fields are boxed Double and TrackingNumber is a boxed Long, so each can be null.
     */
    public Double PromotionDiscountAmount;


    public String PromotionCode;


    public Double TotalChargeable;

    public Double TotalFareAmount;


    public Double TotalFoodAmount;


    public TrainType TrainType;


    public Long  TrackingNumber;

}
