/*
 * Query for stored train search results with TSL_Id, optional time windows, price bounds, sort
 * column and paging, plus comma-separated wagon, supplier and salon filters that the getters turn
 * into lists.
 */
package com.garvevio.model.service.Train;

import com.garvevio.model.service.GridPagingModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrainSearchGetRequest {

    public String TSL_Id;

    /**
     * Time and price bounds are boxed, so null means the bound is unset.
     */
    public Integer SourceDepartTimeFrom;

    public Integer SourceDepartTimeTo;

    public Integer SourceArrivalTimeFrom;

    public Integer SourceArrivalTimeTo;

    public Integer DestinationDepartTimeFrom;

    public Integer DestinationDepartTimeTo;

    public Integer DestinationArrivalTimeFrom;

    public Integer DestinationArrivalTimeTo;

    public Float MinPrice;

    public Float MaxPrice;

    public String SortColumn;

    public String WagonType;

    public String Supplier;

    public String SalonType;

    /**
     * This is a primitive, so an absent value reads as false.
     */
    public boolean Media;

    public boolean AirConditioning;

    public GridPagingModel PagingModel;

    // Splits a comma-separated value into a list; null or empty gives an empty list
    public final List<String> splitCommaSeparated(String value) {
        return value != null && !value.isEmpty() ? Arrays.asList(value.split(",")) : new ArrayList<>();
    }

    /**
     * Splits on commas without trimming, so "a, b" gives ["a", " b"]; trailing empties are
     * dropped, and "" or null give an empty list.
     */
    public List<String> getSlonTypeList() {
        return this.SalonType != null && !this.SalonType.isEmpty() ? Arrays.asList(this.SalonType.split(",")) : new ArrayList<>();
    }

    /**
     * The split result is fixed-size, so add or remove on it throws, while the empty case returns
     * a mutable ArrayList.
     */
    public List<String> getSupplierList() {
        return this.Supplier != null && !this.Supplier.isEmpty() ? Arrays.asList(this.Supplier.split(",")) : new ArrayList<>();
    }

    public List<String> getWagonTypeList() {
        return this.WagonType != null && !this.WagonType.isEmpty() ? Arrays.asList(this.WagonType.split(",")) : new ArrayList<>();
    }

}
