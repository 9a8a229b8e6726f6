/*
 * Response listing hotel location entries on top of the common BaseResponse fields.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.BaseResponse;

import java.util.List;

public class HotelLocationsResponse extends BaseResponse {
    public List<HotelLocationsResultModel> Hotels;
}
