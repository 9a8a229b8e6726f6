/*
 * Train e-ticket view response with a Value string and an SL_Id.
 */
package com.garvevio.model.service.Train;

import com.garvevio.model.service.BaseResponse;

public class GetTrainEticketViewResponse extends BaseResponse {
    public String Value;
    public String SL_Id;
}
