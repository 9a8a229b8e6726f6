/*
 * Collects what the client submits at a refund step: ticket and detail ids, payment method, step
 * type, ticket type, book id and a confirmation flag, plus passengers and confirm data in a flight
 * form and a separate train form.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.garvevio.model.service.PostTicketing.train.TrainRefundProcessConfirmStepData;
import com.garvevio.model.service.TrainPassenger.TrainPassengerModel;
import com.garvevio.model.service.enums.PostTicketingPaymentMethod;
import com.garvevio.model.service.enums.PostTicketingStepTypeForTicketRefund;
import com.garvevio.model.service.enums.TicketType;

import java.util.List;

public class PostTicketingPostModel {

    public int ticketId;
    public PostTicketingPaymentMethod paymentMethod;
    public PostTicketingStepTypeForTicketRefund stepType;
    public PostTicketing_UserConfirmStepData_Model userConfirmStepDataModel;
    /**
     * The flight passenger list and the train passenger list, like the two confirm data fields,
     * are parallel fields in one model.
     */
    public List<PostTicketingPassengers> passengersForPost;
    public TicketType ticketType;
    public String bookId;
    public int ticketDetailId;
    public boolean isConfirmed;
    public List<TrainPassengerModel> trainPassengersForPost;
    public TrainRefundProcessConfirmStepData trainUserConfirmStepDataModel;

}
