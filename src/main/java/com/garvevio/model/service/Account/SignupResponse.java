/*
 * Returns the saved sign-up details and an activation id, along with the status fields.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.BaseResponse;

public class SignupResponse extends BaseResponse{


    public SignupModel SavedUser;


    public String ActivationId;

}
