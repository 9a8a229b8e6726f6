/*
 * Train booking detail request made by book id and user id.
 */
package com.garvevio.model.service.Account;

public class UserTrainBookDetailRequest {





    public String BookID;

    public int  Usr_Id;

}
