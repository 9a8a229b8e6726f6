/*
 * One hotel in search results: ids, a select key and code, the total price in its currency and in
 * base currency, and the rating. It also holds descriptive and contact text, TripAdvisor data, a
 * chargeable total, nullable latitude and longitude, and a summary of room types.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.enums.HotelInfoHotelRating;

public class HotelInfoResult {
    public int HotelID;
    public int Sp_Id;
    public String HotelSelectKey;
    public String HotelCode;
    public double TotalPrice;
    public double BaseCurrencyTotalPrice;
    public String Currency;
    public HotelInfoHotelRating Rating;
    public String HotelName;
    public String HotelDescription;
    public String HotelAddress;
    public String HotelContactNo;
    public String HotelPicture;
    public String HotelPromotion;
    public String TagIds;
    public String TripAdvisorRating;
    public String TripAdvisorReviewURL;
    public double TotalChargeable;
    public Double Latitude;
    public Double Longitude;
    public Rooms[] RoomDetails;

}
