/*
 * Client-side state for submitting a refund step: ticket and detail ids, step type, payment
 * method, booking id, the passengers to post, the user-confirm step data and a confirmation flag.
 */
package com.garvevio.model.service.PostTicketing;

import com.garvevio.model.service.enums.PostTicketingPaymentMethod;
import com.garvevio.model.service.enums.PostTicketingStepTypeForTicketRefund;

import java.util.List;

public class PostTicketingPostModel {

    public int ticketId;
    public int ticketDetailId;
    public PostTicketingStepTypeForTicketRefund stepType;
    public PostTicketingPaymentMethod paymentMethod;
    public String bookId;

    public List<PostTicketingPassengers> passengersForPost;

    public PostTicketing_UserConfirmStepData_Model userConfirmStepDataModel;

    public boolean isConfirmed;

}
