package com.garvevio.model.service.Account;

import com.garvevio.model.service.GridPagingModel;

public class UserPaymentListRequest {



    /// <summary>
    /// شناسه کاربر
    /// </summary>
    public int Usr_Id ;

    /// <summary>
    /// جستجو
    /// </summary>
    public UserPaymentFilterModel Filter;

    /**
     * Paging settings sit beside Filter, as in the other list requests.
     */
    public GridPagingModel PagingModel;
}
