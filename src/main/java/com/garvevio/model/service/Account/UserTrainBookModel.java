/*
 * Public-field record of one train booking in a user's history: the route, the ticket, food and
 * total amounts, the status, the passenger counts, the dates and the chosen train item. It has no
 * methods, so callers read and write the fields directly.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.Train.TrainItemModel;
import com.garvevio.model.service.enums.FlightBookStatus;

import java.util.Date;

public class UserTrainBookModel {
    public String TB_Source;
    public String TB_Destination;
    public String TB_Id;
    public int TB_Number;
    public String TSL_Id;
    public double TB_TotalTicketAmount;
    public double TB_TotalFoodAmount;
    public double TB_TotalChargeable;
    /**
     * Boxed Integer, unlike TB_Number, so it can be null.
     */
    public Integer TB_TicketNumber;
    public FlightBookStatus TB_Status;
    public Date TB_CreateDate;
    public int AdultCount;
    public int ChildCount;
    public Date TB_TicketDate;
    public TrainItemModel SelectedTrains;
    public Date RefundDate;
}
