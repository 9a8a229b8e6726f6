/*
 * Groups the user id, a nullable corporation id, the paging settings and the filter into one hotel
 * booking list request.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.GridPagingModel;

public class UserHotelBookGetListRequest {

    public int Usr_Id;
    public Integer CorporationID;
    public GridPagingModel PagingModel;
    public UserHotelBookFilterModel Filter;

}
