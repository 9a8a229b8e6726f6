/*
 * Price block of a bus result, holding only the total price per passenger as a nullable Double.
 */
package com.garvevio.model.service.Bus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusFinancial {

    @Expose
    @SerializedName("PerPassengerTotalPrice")
    public Double perPassengerTotalPrice;


}
