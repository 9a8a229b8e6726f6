/*
 * Asks for one user's train bookings, one page at a time through PagingModel.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.GridPagingModel;

public class UserTrainBookRequest {
    public int Usr_Id;
    public GridPagingModel PagingModel;
}
