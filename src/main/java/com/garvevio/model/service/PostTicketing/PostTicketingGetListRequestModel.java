/*
 * Requests a page of post-ticketing items, with an optional creator filter and an admin mode flag.
 */
package com.garvevio.model.service.PostTicketing;

import com.garvevio.model.service.GridPagingModel;

public class PostTicketingGetListRequestModel {

    public GridPagingModel PagingModel;
    public PostTicketingGetListFilterModel Filter;
    public boolean AdminMode;

}
