/*
 * Paging and sorting settings: page size and number, a single sort column and direction, and
 * arrays of columns and directions.
 */
package com.garvevio.model.service;

import com.garvevio.model.service.enums.SortDirection;

public class GridPagingModel {


    public int Size;


    public int Page;


    public String SortColumn;


    public SortDirection  SortDirection;

    /**
     * SortColumns and SortDirections are separate arrays, and nothing here checks that their
     * lengths match.
     */
    public String[] SortColumns;

    public SortDirection[] SortDirections;



}
