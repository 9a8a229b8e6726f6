/*
 * Query for a page of hotel results from the search named by HSL_Id. Price bounds are boxed, so
 * they may be null, and it also carries area and rating selections, a name filter, a sort column
 * and paging.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.enums.HotelInfoHotelRating;

import java.util.List;

public class HotelSearchGetRequest{

    public Double MaxPrice;
    public Double MinPrice;
    public List<Integer> SelectedAreaIds;
    public HotelInfoHotelRating[] SelectedHoteRating;
    public String HotelName;
    public String SortColumn;
    public GridPagingModel PagingModel;
    public String HSL_Id;
}
