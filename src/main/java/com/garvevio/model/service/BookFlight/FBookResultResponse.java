/*
 * Booking result data for an FSL_Id. It holds the bookings, the selected flights, the passengers,
 * the promotion result, contact info and the original search, plus the AllowTicketing flag and
 * payment gateway data.
 */
package com.garvevio.model.service.BookFlight;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.DiscountCode.PromotionCodeResultModel;
import com.garvevio.model.service.Passenger.ContactInfoModel;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.SearchFlightRequest;

import java.util.List;

public class FBookResultResponse extends BaseResponse {
    public String FSL_Id;
    public List<FlightBookModel> FlightBooks;
    public List<FlightItemModel> SelectedFlight;
    public List<BookResultPassengerModel> PassengerInfo;
    public PromotionCodeResultModel PromotionCodeResult;
    public ContactInfoModel ContactInfo;
    public SearchFlightRequest SearchDetails;
    public boolean AllowTicketing;

    /**
     * The field and its type share one name. Java allows this, and in an expression the simple
     * name refers to the field.
     */
    public pPaymentGatwayModel pPaymentGatwayModel;
}
