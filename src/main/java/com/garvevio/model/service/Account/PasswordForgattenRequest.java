/*
 * Password reset request holding an email, an activation URL and two message texts.
 */
package com.garvevio.model.service.Account;

public class PasswordForgattenRequest {


    public String Email;


    public String ActivationUrl;


    public String Message;


    public String TextFromEmail;

}
