/*
 * Location entry for one hotel: select key, title, rating, nullable latitude and longitude, a long
 * chargeable total, and score and TripAdvisor rating strings.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.enums.HotelInfoHotelRating;

public class HotelLocationsResultModel {
    public String HotelSelectKey;
    public String HotelTitle;
    public HotelInfoHotelRating Rating;
    public Double Latitude;
    public Double Longitude;
    public long TotalChargeable;
    public String ScoreRating;
    public String TripAdvisorRating;
}
