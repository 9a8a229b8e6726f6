/*
 * Support ticket thread for one referenced item. It holds the list of ticket messages plus the
 * booking context they refer to: the flight search and flight, the train search and trains, the
 * bus, or the hotel. It implements ICachableContent, and getContentKey builds its cache key.
 */
package com.garvevio.model.service.BaseInfo;

import com.garvevio.model.bus.ICachableContent;
import com.garvevio.model.service.Bus.BusItemModel;
import com.garvevio.model.service.Hotel.HotelInformationSidebarModel;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.SearchFlightRequest;
import com.garvevio.model.service.Train.TrainItemModel;
import com.garvevio.model.service.TrainPassenger.TrainSearchLogModel;
import com.garvevio.model.service.enums.TicketingRefrenceType;
import com.garvevio.model.service.enums.TicketingSupportType;

import java.util.List;

public class EndUserTicketingListResponseModel implements ICachableContent {
    public String Refrence_Id;
    public int Usr_Id;

    public TicketingRefrenceType RefrenceType;
    public TicketingSupportType SupportType;
    public String Description;
    public List<EndUserTicketingListModel> ListModel;
    public SearchFlightRequest SearchDetails;
    public TrainSearchLogModel SearchDetailsTrain;
    public FlightItemModel SelectedFlight;
    public List<TrainItemModel> SelectedTrain;
    public BusItemModel BusDetail;
    public HotelInformationSidebarModel HotelDetail;

    /**
     * Joins the user id, the reference id and the value of each enum with colons. For example,
     * user 12, reference abc and enum values 1 and 2 give 12:abc:1:2. RefrenceType and SupportType
     * must both be set, or getValue throws a NullPointerException. A null Refrence_Id becomes the
     * text null.
     */
    @Override
    public String getContentKey() {
        return Usr_Id+":"+Refrence_Id+":"+RefrenceType.getValue()+":"+SupportType.getValue();
    }
}
