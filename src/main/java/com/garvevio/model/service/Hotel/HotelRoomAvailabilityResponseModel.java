/*
 * Available rooms for one hotel in a search: the search log, room info array, rating, supplier and
 * hotel info ids, the select key and an expiry date. It also carries the booking options with room
 * combinations, and the room tags with a meal tag group id.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.enums.HotelInfoHotelRating;

import java.util.Date;
import java.util.List;

public class HotelRoomAvailabilityResponseModel extends BaseResponse {
    public HotelSearchLogModel HotelSearchLogModel;
    public HotelRoomInfo[] HotelRooms;
    public HotelInfoHotelRating HotelRating;
    public int SupplierID;
    public String HotelSelectKey;
    public int HotelInfoId;
    public Date ExpireDate;
    public BookingOptions OptionsForBooking;
    public List<HotelRoomTagModel> Tags;
    public int MealTagGroupId;
}
