/*
 * Request naming, by USR_Id, the user whose editable profile is to be fetched.
 */
package com.garvevio.model.service.Account;

public class GetUserEditRequest {

    public GetUserEditRequest(){}

    public GetUserEditRequest(int id)
    {
        USR_Id = id;
    }


    public int USR_Id;
}
