/*
 * Refund details for a train ticket: ticket number, description, passengers, refund amount,
 * RefundCRNC, date, account balance and total. Every money field is a boxed Double and can be
 * null, unlike the primitive doubles in the flight refund response.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.TrainPassenger.TrainPassengerModel;

import java.util.Date;
import java.util.List;

public class TrainRefundDetailsResponseModel extends BaseResponse {



    public String TicketNumber;

    public String RefundDesc;

    public List<TrainPassengerModel> PassengerInfo;

    public Double RefundAmount;

    public Double RefundCRNC;

    public Date RefundDate;

    public Double AccountBalance;

    public Double TotalChargeable;


}
