/*
 * Response that returns an HSL_ID string on top of the common BaseResponse fields.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.BaseResponse;

public class BookHotelResponseModel extends BaseResponse {
    public String HSL_ID;
}
