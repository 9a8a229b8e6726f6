/*
 * Returns one page of hotel booking summaries together with the fields inherited from
 * BaseResponse.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.PagedList;

public class UserHotelBookGetListResponse extends BaseResponse {

    public PagedList<HotelBookSummeryUserModel> ItemList;

}
