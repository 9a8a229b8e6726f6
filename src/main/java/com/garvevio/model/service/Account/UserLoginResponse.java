/*
 * Login outcome: status enum, the logged-in user's profile and the token info. It does not extend
 * BaseResponse.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.enums.UserLoginStatus;

public  class  UserLoginResponse   {



    public UserLoginStatus Status;


    public CurrentUserInfo CurrentUserInfo;


    public ServiceTokenInfo TokenInfo;



}
