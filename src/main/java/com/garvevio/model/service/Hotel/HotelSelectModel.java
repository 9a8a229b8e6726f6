/*
 * Identifies one hotel by HSL_ID and HotelSelectKey.
 */
package com.garvevio.model.service.Hotel;

public class HotelSelectModel {
    public String HSL_ID;
    public String HotelSelectKey;
}
