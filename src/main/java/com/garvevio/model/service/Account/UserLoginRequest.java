/*
 * Login credentials: a user name and a password.
 */
package com.garvevio.model.service.Account;

public class UserLoginRequest   {


    public String UserName;


    public String Password;


}
