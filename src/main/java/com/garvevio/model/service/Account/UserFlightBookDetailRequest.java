/*
 * Detail request made by user id and book id. It also extends BaseResponse.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.BaseResponse;

public class UserFlightBookDetailRequest  extends BaseResponse {



    public Integer  Usr_Id;

    public String BookID;

}
