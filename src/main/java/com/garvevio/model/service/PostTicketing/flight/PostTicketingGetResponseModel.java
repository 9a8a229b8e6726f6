package com.garvevio.model.service.PostTicketing.flight;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.enums.PostTicketingProcessType;
import com.garvevio.model.service.enums.TicketType;

public class PostTicketingGetResponseModel extends BaseResponse {

    public int TicketId;
    /**
     * TicketStatus is a raw int here, while list items use the GarvevioTicketStatus enum.
     */
    public int TicketStatus;
    public TicketType TicketType;
    public PostTicketingProcessType ProcessType;
    public String BookId;
    public PostTicketingStepsModel[] Steps;
}
