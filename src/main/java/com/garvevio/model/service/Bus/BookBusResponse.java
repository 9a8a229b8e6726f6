/*
 * Booking reply that adds the total charge and the new booking id to the shared BaseResponse
 * fields.
 */
package com.garvevio.model.service.Bus;

import com.garvevio.model.service.BaseResponse;

public class BookBusResponse extends BaseResponse {

    public double TotalChargeable;
    public String BookId;
}
