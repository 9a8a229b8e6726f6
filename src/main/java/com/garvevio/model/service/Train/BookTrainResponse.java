/*
 * Train booking result that adds a TSL_Id to BaseResponse.
 */
package com.garvevio.model.service.Train;

import com.garvevio.model.service.BaseResponse;

public class BookTrainResponse extends BaseResponse {
    public String TSL_Id;
}
