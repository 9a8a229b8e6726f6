/*
 * Train refund confirmation step data: an expiry date, ids of passengers to refund and the refund
 * financial figures.
 */
package com.garvevio.model.service.PostTicketing.train;

import com.garvevio.model.service.Train.TrainRefundFinancial;

import java.util.Date;
import java.util.List;

public class TrainRefundProcessConfirmStepData {

    public Date ExpireDate;
    public List<String> PassengerIdsToRefund;
    public TrainRefundFinancial RefundFinancial;
}
