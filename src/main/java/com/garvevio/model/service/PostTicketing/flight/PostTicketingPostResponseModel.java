/*
 * Returns a single int Data value together with the fields inherited from BaseResponse.
 */
package com.garvevio.model.service.PostTicketing.flight;

import com.garvevio.model.service.BaseResponse;

public class PostTicketingPostResponseModel extends BaseResponse {

    public int Data;
}
