/*
 * Parameters for starting a hotel search: dates, city, per-room guests, nationality, star rating,
 * room count, optional hotel name and type, and nullable creator and user ids. NoOfRooms is
 * separate from RoomGuests, so nothing here keeps it equal to the array length.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.enums.HotelRatingInput;
import com.garvevio.model.service.enums.HotelType;

import java.util.Date;

public class HotelSearchPostRequest{

	public Date CheckInDate;
    public Date CheckOutDate;
    public String CityId;
    public RoomGuest[] RoomGuests;
    public String GuestNationality;
    public HotelRatingInput StarRating;
    public int NoOfRooms;
    public String HotelName;
    public HotelType HotelType;
    public Integer CreateUserID;
    public Integer UserId;
}
