/*
 * Holds a fixed set of three FlightBookStatus values, in a new array for each instance.
 */
package com.garvevio.model.service.enums;

public class TrainBookCanRefundStatuses {
    public FlightBookStatus[] CanRefundStatuses = {
            FlightBookStatus.PartialTicketRefund, FlightBookStatus.RefundFailed
            , FlightBookStatus.TicketSuccess
    };

}
