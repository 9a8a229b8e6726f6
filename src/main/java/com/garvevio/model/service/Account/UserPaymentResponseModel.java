/*
 * Response with one page of PaymentItems rows in Result, alongside the status fields.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.PagedList;

public class UserPaymentResponseModel extends BaseResponse {



    public PagedList<PaymentItems> Result ;

}
