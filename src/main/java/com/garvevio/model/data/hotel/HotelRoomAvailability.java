/*
 * Stores one room combination for a hotel, with its room data held as a single string and its
 * total price. It extends SugarRecord, so it is saved as a database row.
 */
package com.garvevio.model.data.hotel;

import com.orm.SugarRecord;

public class HotelRoomAvailability extends SugarRecord {


    /**
     * SugarRecord needs this empty constructor to build instances when it reads rows.
     */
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
