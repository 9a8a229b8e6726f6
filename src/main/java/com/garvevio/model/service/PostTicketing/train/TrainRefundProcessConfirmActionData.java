/*
 * Field-less action data for the train refund confirmation step.
 */
package com.garvevio.model.service.PostTicketing.train;

public class TrainRefundProcessConfirmActionData {

    public TrainRefundProcessConfirmActionData() {

    }
}
