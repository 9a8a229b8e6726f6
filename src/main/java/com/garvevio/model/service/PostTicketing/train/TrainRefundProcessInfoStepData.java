/*
 * Information step data for a train refund, adding to BaseStepData the refund rules, the
 * passengers, a ticket-number string, the train and wagon seat detail and an expiry date.
 */
package com.garvevio.model.service.PostTicketing.train;

import com.garvevio.model.service.PostTicketing.BaseStepData;
import com.garvevio.model.service.SearchFlight.RefundPolicyRuleItemModel;
import com.garvevio.model.service.Train.WagonAvaliableSeatCountModel;
import com.garvevio.model.service.TrainPassenger.TrainPassengerModel;

import java.util.Date;
import java.util.List;

public class TrainRefundProcessInfoStepData extends BaseStepData {

    /**
     * Rule items share the RefundPolicyRuleItemModel type used by flight rule responses.
     */
    public List<RefundPolicyRuleItemModel> RefundPolicy;
    public List<TrainPassengerModel> Passengers;
    public String TicketNumberStr;
    public WagonAvaliableSeatCountModel TrainDetail;
    public Date ExpireDate;

    public TrainRefundProcessInfoStepData() {
    }
}
