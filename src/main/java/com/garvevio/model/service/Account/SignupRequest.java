/*
 * Wraps the sign-up details together with an activation URL and the email text.
 */
package com.garvevio.model.service.Account;

public class SignupRequest {

    public SignupModel SignupModel;

    public String ActivationUrl;

    public String TextForEmail;

}
