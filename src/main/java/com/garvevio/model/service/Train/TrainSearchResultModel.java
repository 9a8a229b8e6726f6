/*
 * Paged train search results along with the TSL_Id and TSC_Id.
 */
package com.garvevio.model.service.Train;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.PagedList;

public class TrainSearchResultModel extends BaseResponse {
    public String TSL_Id;
    public String TSC_Id;
    public PagedList<TrainItemModel> ResultModel;
}
