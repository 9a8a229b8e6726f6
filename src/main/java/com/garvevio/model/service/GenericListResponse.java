/*
 * Response carrying one page of items of any type, plus the status fields.
 */
package com.garvevio.model.service;

public class GenericListResponse<T> extends BaseResponse {



    public PagedList<T> Items;


}
