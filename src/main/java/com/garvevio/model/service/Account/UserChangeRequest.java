/*
 * Request to update the user with USR_Id to the new profile values.
 */
package com.garvevio.model.service.Account;

public class UserChangeRequest {




    public int  USR_Id;


    public UserEditModel newUser;

}
