/*
 * Request that filters and pages the search named by FSL_Id: flight type, airline, cabins, price
 * bounds, time windows, class name and domestic type.
 */
package com.garvevio.model.service.SearchFlight;

import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.enums.CabinType;

import java.util.List;

public class SearchFlightGetRequest {

    public String FSL_Id;
    public String SelectedFlightType;
    public String SelectedAirLine;
    public List<CabinType> CabinTypes;
    /**
     * Price and time bounds are boxed Float and Integer, so each can be null, unlike the int time
     * fields of FlightItemModel.
     */
    public Float MinPrice;
    public Float MaxPrice;
    public Integer SourceDepartTimeFrom;
    public Integer SourceDepartTimeTo;
    public Integer DestinationDepartTimeFrom;
    public Integer DestinationDepartTimeTo;
    public Integer SourceArrivalTimeFrom;
    public Integer SourceArrivalTimeTo;
    public Integer DestinationArrivalTimeFrom;
    public Integer DestinationArrivalTimeTo;
    public GridPagingModel PagingModel;
    public String SelectedClassTypeName;

    public String DomesticFlightType;


}
