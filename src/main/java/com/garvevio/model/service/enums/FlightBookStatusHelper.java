/*
 * Groups FlightBookStatus values into two fixed sets and offers membership checks against them.
 */
package com.garvevio.model.service.enums;

import java.util.Arrays;

public class FlightBookStatusHelper {

    /**
     * Refund set: TicketRefund and PartialTicketRefund.
     */
    public static final FlightBookStatus[] refundStatuses = {
            FlightBookStatus.PartialTicketRefund,
            FlightBookStatus.TicketRefund
    };
    public static final FlightBookStatus[] continueProcessStatuses = {
            FlightBookStatus.ProviderRegistrationSuccess,
            FlightBookStatus.PriceCharge,
            FlightBookStatus.BookPriceChange,
            FlightBookStatus.TicketPriceChange
    };

    /**
     * Wraps the array in a list view and scans it with equals. PriceCharge gives true,
     * TicketSuccess gives false, and null gives false because the array holds no null.
     */
    public static boolean isContinueProcessStatuses(FlightBookStatus status) {
        return Arrays.asList(continueProcessStatuses).contains(status);
    }

    /**
     * Same scan over the two refund states; for example, RefundFailed gives false.
     */
    public static boolean isGetRefundStatuses(FlightBookStatus status) {
        return Arrays.asList(refundStatuses).contains(status);
    }
}
