/*
 * Plain holder for one hotel room offer: its index, type name, inclusion text, price, tag ids and
 * occupant counts. Unlike HotelRoomAvailability, it does not extend SugarRecord.
 */
package com.garvevio.model.data.hotel;

import java.util.List;

public class HotelRoomDataModel  {


    public HotelRoomDataModel ()
    {}
    /**
     * AdultCount, ChildCount and MealTagId are not set here and stay 0 until assigned.
     */
    public HotelRoomDataModel(String roomIndex, String roomTypeName, String inclusion, double price, List<Integer> tagIds) {
        RoomIndex = roomIndex;
        RoomTypeName = roomTypeName;
        Inclusion = inclusion;
        Price = price;
        TagIds = tagIds;
    }

    public String RoomIndex;

    public String RoomTypeName;

    public String Inclusion;

    public double Price;

    /**
     * The list is kept as the reference passed to the constructor and is null if null was passed.
     */
    public List<Integer> TagIds;

    public int AdultCount;

    public int ChildCount;

    public int MealTagId;


}
