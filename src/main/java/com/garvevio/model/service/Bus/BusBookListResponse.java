/*
 * Reply to the booking list request; Books holds the page and its paging counts.
 */
package com.garvevio.model.service.Bus;

import com.garvevio.model.service.BaseResponse;

public class BusBookListResponse extends BaseResponse {

    public BusBookItems Books;
}
