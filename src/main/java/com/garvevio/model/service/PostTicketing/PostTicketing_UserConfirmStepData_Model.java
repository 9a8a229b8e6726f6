/*
 * User-confirm step data: auto-refund mode code, passengers to refund, refund policy rows,
 * financial totals and expiry date.
 */
package com.garvevio.model.service.PostTicketing;

import java.util.Date;
import java.util.List;

public class PostTicketing_UserConfirmStepData_Model {

    public int AutoRefundMode;
    /**
     * Held as an array here, while PostTicketing_InfoActionData_Model keeps the same kind of ids
     * in a List.
     */
    public String[] PassengerIdsToRefund;
    public List<PostTicketingRefundPolicy> RefundPolicy;
    public PostTicketingRefundFinancial RefundFinancial;
    public Date ExpireDate;

}
