package com.garvevio.model.data.hotel;

import c.m.d_2;

/**
 * The no-argument constructor leaves RoomCombination and TotalPrice at 0 and the strings null.
 */
public class HotelRoomAvailability extends d_2 {


    public HotelRoomAvailability(){}

    public HotelRoomAvailability(int roomCombination, String hotelRoomData, double totalPrice, String hSL_ID) {
        RoomCombination = roomCombination;
        HotelRoomData = hotelRoomData;
        TotalPrice = totalPrice;
        HSL_ID = hSL_ID;
    }

    public int RoomCombination;

    public String HotelRoomData;

    public double TotalPrice;

    public String HSL_ID;

}
