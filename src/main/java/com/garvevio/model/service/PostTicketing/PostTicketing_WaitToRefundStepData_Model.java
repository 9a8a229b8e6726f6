/*
 * Status for a pending refund: online-mode flag, failure flags for online refund, money refund and
 * book-change creation, plus a message.
 */
package com.garvevio.model.service.PostTicketing;

public class PostTicketing_WaitToRefundStepData_Model {

    public boolean OnlineRefundMoneyFailed;
    public boolean CreateBookChangeFailed;
    public String OnlineRefundMessage;
    public boolean OnlineRefundFailed;
    public boolean IsOnlineMode;

}
