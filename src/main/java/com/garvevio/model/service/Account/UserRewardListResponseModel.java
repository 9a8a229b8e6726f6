/*
 * Response that wraps the paged reward list in Items, alongside the status fields.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.BaseResponse;

public class UserRewardListResponseModel extends BaseResponse {



    public UserRewardListItemModel Items ;

}
