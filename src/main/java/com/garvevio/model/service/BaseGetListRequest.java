/*
 * Generic list request that pairs a filter, limited to BaseFilterModel subclasses, with paging
 * settings.
 */
package com.garvevio.model.service;

public class BaseGetListRequest<T extends BaseFilterModel> {




    public T  Filter;

    public GridPagingModel PagingModel;

}
