/*
 * Booking reply carrying the new FB_Id and its FSL_Id.
 */
package com.garvevio.model.service.BookFlight;

import com.garvevio.model.service.BaseResponse;

public class BookFlightResponse extends BaseResponse
{
    public String FB_Id;
    public String FSL_Id;
}
