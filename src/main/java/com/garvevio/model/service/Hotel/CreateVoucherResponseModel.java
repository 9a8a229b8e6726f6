/*
 * Response carrying an HSL_Id string alongside the common BaseResponse fields.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.BaseResponse;

public class CreateVoucherResponseModel extends BaseResponse {
    public String HSL_Id;
}
