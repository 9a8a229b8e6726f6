/*
 * Field-less action data for the flight wait-to-refund step.
 */
package com.garvevio.model.service.PostTicketing.flight;

public class PostTicketing_WaitToRefundActionData_Model {
    public PostTicketing_WaitToRefundActionData_Model() {

    }
}
