/*
 * Field-less train payment-method step; any state it carries comes only from BaseStepData.
 */
package com.garvevio.model.service.PostTicketing.train;

import com.garvevio.model.service.PostTicketing.BaseStepData;

public class TrainRefundProcessPaymentMethodStepData extends BaseStepData {

    public TrainRefundProcessPaymentMethodStepData() {

    }
}
