/*
 * Response that wraps a list of FoodListItem entries, whose toString prints each title with its
 * price.
 */
package com.garvevio.model.service.TrainPassenger;

import java.util.List;

public class TrainPassengerFoodListResponse {

    public List<FoodListItem> ItemList;
}
