/*
 * Data for the flight refund confirmation step: auto-refund mode, expiry date, passenger ids to
 * refund, refund policy rules and financial figures.
 */
package com.garvevio.model.service.PostTicketing.flight;

import java.util.Date;
import java.util.List;

public class PostTicketing_UserConfirmStepData_Model {

    public int AutoRefundMode;
    public Date ExpireDate;
    public String[] PassengerIdsToRefund;
    public List<PostTicketingRefundPolicy> RefundPolicy;
    public PostTicketingRefundFinancial RefundFinancial;

    public PostTicketing_UserConfirmStepData_Model() {

    }
}
