/*
 * Editable user profile: name, phone number, email, password and its confirmation.
 */
package com.garvevio.model.service.Account;

public class UserEditModel {


    public String Name;

    public String PhoneNumber;


    public String Email;

    public String Password;

    public String ConfirmPassword;

}
