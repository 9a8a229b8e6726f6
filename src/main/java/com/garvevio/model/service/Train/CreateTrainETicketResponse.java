/*
 * E-ticket creation response that returns the TSL_Id beyond BaseResponse.
 */
package com.garvevio.model.service.Train;

import com.garvevio.model.service.BaseResponse;

public class CreateTrainETicketResponse extends BaseResponse {
    public String TSL_Id;
}
