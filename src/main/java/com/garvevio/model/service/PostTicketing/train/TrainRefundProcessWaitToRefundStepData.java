/*
 * Train copy of the flight wait-to-refund status: online mode, three failure flags and a message.
 */
package com.garvevio.model.service.PostTicketing.train;

public class TrainRefundProcessWaitToRefundStepData  {

    public boolean CreateBookChangeFailed;
    public boolean IsOnlineMode;
    public boolean OnlineRefundFailed;
    public boolean OnlineRefundMoneyFailed;
    public String OnlineRefundMessage;
}
