/*
 * Response pairing a hotel details object with a search log model, on top of the BaseResponse
 * fields.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.BaseResponse;

public class HotelDetailLogResponseModel extends BaseResponse {

    public HotelSearchLogModel HotelSearchLogModel;

    public HotelDetails HotelDetail;
}
