/*
 * Request for a page of an earlier search's results, identified by BSL_Id, with optional nullable
 * time windows, filters and paging, and flags to include the search log and filter data.
 */
package com.garvevio.model.service.Bus;

import com.garvevio.model.service.GridPagingModel;

public class SearchBusGetRequest {

    public String BSL_Id;
    public Integer SourceDepartTimeFrom;
    public Integer SourceDepartTimeTo;
    public Integer SourceArrivalTimeFrom;
    public Integer SourceArrivalTimeTo;
    public boolean IncludeSearchLog;
    public boolean IncludeFilterData;
    public BusFilterDataRequest Filter;
    public GridPagingModel PagingModel;

}
