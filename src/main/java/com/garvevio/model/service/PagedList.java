/*
 * One page of results: the item list, page size, page index and a total item count.
 */
package com.garvevio.model.service;

import java.util.List;

public class PagedList<T>{


    public int TotalItemSize;


       public List<T> ItemList;


    public int PageSize;


    public int PageIndex;

}
