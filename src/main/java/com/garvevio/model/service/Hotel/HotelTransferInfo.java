/*
 * Transfer details for a booking: a time string and a vehicle number.
 */
package com.garvevio.model.service.Hotel;

public class HotelTransferInfo {
    public String Time;
    public String VehicleNumber;
}
