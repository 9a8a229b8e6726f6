/*
 * Request for a user's paged flight booking list: user id, filter and paging settings.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.GridPagingModel;

public class UserFlightBookRequest {


    public int Usr_Id;


    public UserFlightBookFilterModel Filter;


    public GridPagingModel PagingModel;

}
