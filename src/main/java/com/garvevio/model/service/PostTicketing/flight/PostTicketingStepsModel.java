/*
 * Describes one step of a refund process: step type, detail id, final-step flag, creation date,
 * proceed flag, description, and step and action data held as strings.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.garvevio.model.service.enums.PostTicketingStepTypeForTicketRefund;

import java.util.Date;

public class PostTicketingStepsModel {

    public PostTicketingStepTypeForTicketRefund StepType;
    public int TicketDetailId;
    public boolean IsFinalStep;
    public Date CreateDate;
    public boolean CanProceed;
    public String Desc;
    public String StepData;
    public String ActionData;

}
