/*
 * Response holding one page of flight booking rows in Result, alongside the BaseResponse status
 * fields.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.PagedList;

public class UserFlightBookResponse extends BaseResponse
{


    public PagedList<UserFlightBookModel>  Result;



}
