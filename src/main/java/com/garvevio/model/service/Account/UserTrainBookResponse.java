/*
 * Reply to a train-booking history query: the BaseResponse fields plus a paged list of bookings.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.PagedList;

public class UserTrainBookResponse extends BaseResponse{
    public PagedList<UserTrainBookModel> Result;
}
