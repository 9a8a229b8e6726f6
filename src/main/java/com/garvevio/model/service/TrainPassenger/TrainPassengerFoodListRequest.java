/*
 * Request that pairs a search log id with a free-form type string.
 */
package com.garvevio.model.service.TrainPassenger;

public class TrainPassengerFoodListRequest {

    public String TSL_Id;
    public String Type;
}
