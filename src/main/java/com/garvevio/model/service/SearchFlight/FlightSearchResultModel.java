/*
 * Flight search result: a paged list of FlightItemModel options, FlightSearchLog_Id, flight type,
 * response status and ISC_Id.
 */
package com.garvevio.model.service.SearchFlight;

import com.garvevio.model.service.PagedList;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.ResponseStatus;

public class FlightSearchResultModel {

    public PagedList<FlightItemModel> ResultModel;
    public String FlightSearchLog_Id;
    public FlightType FlightType;
    public ResponseStatus Status;
    public String ISC_Id;
}
