/*
 * Description of one hotel: name, code, website, address, contact numbers, map and TripAdvisor
 * data, attraction and facility lists, rating and policy text. It also lists per-room details and
 * images. Arrays declared C-style, such as Attractions[], have the same type as String[].
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.enums.HotelInfoHotelRating;

public class HotelDetails {
    public String HotelName;
    public String HotelCode;
    public String HotelWebsiteUrl;
    public String CountryName;
    public String Address;
    public String Description;
    public String PinCode;
    public String PhoneNumber;
    public String FaxNumber;
    public String Map;
    public String TripAdvisorRating;
    public String TripAdvisorReviewURL;
    public String Email;
    public String Attractions[];
    public String HotelFacilities[];
    public String Services;
    public String RoomFacilities[];
    public HotelInfoHotelRating HotelRating;
    public String HotelPolicy;
    public RoomDetailInfo[] RoomInfo;
    public String Image;
    public String[] ImageUrls;
}
