/*
 * Status of the flight wait-to-refund step: an online-mode flag, three separate failure flags and
 * an accompanying message text.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketing_WaitToRefundStepData_Model {
    public boolean IsOnlineMode;
    public boolean OnlineRefundFailed;
    public boolean CreateBookChangeFailed;
    public boolean OnlineRefundMoneyFailed;
    public String OnlineRefundMessage;

    public PostTicketing_WaitToRefundStepData_Model() {

    }
}
