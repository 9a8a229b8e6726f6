/*
 * Response that wraps a user's editable profile fields in Result, alongside the status fields.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.BaseResponse;

public class GetUserEditResponse  extends BaseResponse {


    public UserEditModel  Result;


}
