/*
 * Per-ticket creation result carrying only an FB_Id beyond BaseResponse.
 */
package com.garvevio.model.service.TicketFlight;

import com.garvevio.model.service.BaseResponse;

public class CreateTicketResult extends BaseResponse {
    public String FB_Id;
}
