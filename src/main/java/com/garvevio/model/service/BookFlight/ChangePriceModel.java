/*
 * Price-change report for an FSL_Id: the affected bookings, a response status and a flight book
 * status.
 */
package com.garvevio.model.service.BookFlight;

import com.garvevio.model.service.enums.FlightBookStatus;
import com.garvevio.model.service.enums.ResponseStatus;

import java.util.List;

public class ChangePriceModel {
    public List<ChangePriceItem> BookList;
    public String FSL_Id;
    public ResponseStatus Status;
    public FlightBookStatus FlightBookStatus;
}
