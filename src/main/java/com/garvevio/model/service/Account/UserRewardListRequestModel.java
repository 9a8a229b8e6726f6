/*
 * Reward list request that pairs a user filter with paging settings.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.GridPagingModel;

public class UserRewardListRequestModel {


    public UserRewardFilterModel Filter ;

    public GridPagingModel PagingModel ;

}
