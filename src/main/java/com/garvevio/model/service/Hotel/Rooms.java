/*
 * Brief room entry in a hotel result: room type, rate plan code and inclusion text.
 */
package com.garvevio.model.service.Hotel;

public class Rooms {
    public String RoomType;
    public String RatePlanCode;
    public String Inclusion;
}
