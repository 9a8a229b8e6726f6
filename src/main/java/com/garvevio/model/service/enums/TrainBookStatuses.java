/*
 * Each instance carries its own array of two FlightBookStatus values.
 */
package com.garvevio.model.service.enums;

public class TrainBookStatuses {
    public FlightBookStatus[] RefundStatuses = {
            FlightBookStatus.PartialTicketRefund, FlightBookStatus.TicketRefund
    };
}
