/*
 * Wraps a list of PassengerInfoModel entries with the fields inherited from BaseResponse.
 */
package com.garvevio.model.service.Passenger;

import com.garvevio.model.service.BaseResponse;

import java.util.List;

public class PassengerInfoResponse extends BaseResponse {
    public List<PassengerInfoModel> response;

}
