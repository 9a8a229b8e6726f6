/*
 * Profile of the logged-in user, carried in UserLoginResponse: id, name, email, mobile, role and
 * user type.
 */
package com.garvevio.model.service.Account;

public class CurrentUserInfo {



    public int Id;
    public String Name;
    public String Email;
    public String Mobile;
    public int Role_Id;
    public String Role_Title;
    public int UserType;


}
