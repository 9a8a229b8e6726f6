/*
 * Returns the paged ticket list together with the fields inherited from BaseResponse.
 */
package com.garvevio.model.service.PostTicketing;

import com.garvevio.model.service.BaseResponse;

public class PostTicketingGetListResponseModel extends BaseResponse {

    public GarvevioTickets GarvevioTickets;
}
