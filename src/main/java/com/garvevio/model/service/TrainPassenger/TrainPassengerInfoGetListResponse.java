/*
 * Response that extends BaseResponse with a list of passenger info rows in Result.
 */
package com.garvevio.model.service.TrainPassenger;

import com.garvevio.model.service.BaseResponse;

import java.util.List;

public class TrainPassengerInfoGetListResponse extends BaseResponse {

    public List<TrainPassengerInfoModel> Result;
}
