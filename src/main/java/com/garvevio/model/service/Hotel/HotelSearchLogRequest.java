/*
 * Request naming a hotel search log by HSL_ID; the no-argument constructor leaves it null.
 */
package com.garvevio.model.service.Hotel;

public class HotelSearchLogRequest {
    public String HSL_ID;

    public HotelSearchLogRequest() {
    }

    public HotelSearchLogRequest(String hsl_id) {
        HSL_ID = hsl_id;
    }
}
