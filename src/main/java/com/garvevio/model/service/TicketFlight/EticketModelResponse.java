/*
 * E-ticket response carrying a Value string and an SL_Id.
 */
package com.garvevio.model.service.TicketFlight;

import com.garvevio.model.service.BaseResponse;

public class EticketModelResponse extends BaseResponse {
    public String Value, SL_Id;
}
