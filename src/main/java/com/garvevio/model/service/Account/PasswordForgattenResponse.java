/*
 * Password reset response carrying an email and a RetrievationId along with the BaseResponse
 * status fields.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.BaseResponse;

public class PasswordForgattenResponse extends BaseResponse {


    public String Email;


    public String RetrievationId;



}
