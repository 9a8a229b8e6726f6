package com.garvevio.model.service.TrainPassenger;

import com.garvevio.app.bus.PriceFormatter;

/**
 * One food option, e.g. a Price of 120000 is formatted as 12000 before the toman label.
 */
public class FoodListItem {

    public int Value;
    public String Title;
    public double Price;

    @Override
    public String toString() {
        // Price is divided by 10 to show it in tomans
        return Title + " - " + PriceFormatter.format(Price / 10) + " تومان";
    }
}
