/*
 * Request for a paged, filtered list of one user's bus bookings.
 */
package com.garvevio.model.service.Bus;

import com.garvevio.model.service.GridPagingModel;

public class BusBookListRequest {

    public int Usr_Id;
    public BusBookFilterModel Filter;
    public GridPagingModel PagingModel;
}
