/*
 * One step of a ticket-refund process: type, step and action data as strings, proceed and final
 * flags, creation date, description and detail id.
 */
package com.garvevio.model.service.PostTicketing;

import com.garvevio.model.service.enums.PostTicketingStepTypeForTicketRefund;

import java.util.Date;

public class PostTicketingStepsModel {

    public PostTicketingStepTypeForTicketRefund StepType;
    public String StepData;
    public boolean CanProceed;
    public Date CreateDate;
    public String ActionData;
    public String Desc;
    public int TicketDetailId;
    public boolean IsFinalStep;
}
