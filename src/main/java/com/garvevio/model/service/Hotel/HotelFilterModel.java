/*
 * Price range, area list and per-rating minimum prices for filtering hotel results;
 * HotelFilterModelDeserializer reads and writes its JSON form.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.enums.HotelInfoHotelRating;

import java.util.Dictionary;
import java.util.List;

public class HotelFilterModel {

	public double MaxPrice;
    public double MinPrice;
    public List<HotelAreaModel> Areas = null;
    public Dictionary<HotelInfoHotelRating, Double> MinPriceForHotelRating;

    /**
     * Counts as empty when MaxPrice is zero or less, or the rating map is null or has no entries;
     * MinPrice and Areas do not affect the result.
     */
    public boolean isEmpty() {
        return this.MaxPrice <= 0 || (MinPriceForHotelRating == null || MinPriceForHotelRating.isEmpty());
    }
}
