/*
 * Response to a hotel search: the name and star rating filters, one page of results and the full
 * result list, and the destination and dates. It also returns the room count and guests, the
 * HSL_Id and an ExpireDate.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.PagedList;
import com.garvevio.model.service.enums.HotelRatingInput;

import java.util.Date;
import java.util.List;

public class SearchHotelResponseModel extends BaseResponse {
    public String FilterHotelName;
    public HotelRatingInput FilterStarRating;
    public PagedList<HotelInfoResult> HotelResultPagedList;
    public List<HotelInfoResult> AllHotelResultList;
    public String Destination;
    public Date CheckInDate;
    public Date CheckOutDate;
    public int NoOfRooms;
    public RoomGuest[] RoomGuests;
    public String HSL_Id;
    public Date ExpireDate;
}
