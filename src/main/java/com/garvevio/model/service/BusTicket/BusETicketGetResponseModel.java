/*
 * Response that adds a ticket view string to the inherited BaseResponse fields.
 */
package com.garvevio.model.service.BusTicket;

import com.garvevio.model.service.BaseResponse;

public class BusETicketGetResponseModel extends BaseResponse{

    public String TicketView;
}
