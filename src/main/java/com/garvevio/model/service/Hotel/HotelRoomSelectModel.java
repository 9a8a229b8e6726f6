/*
 * Room choice: the hotel by HSL_ID and select key, the chosen combination index, and creator and
 * user ids.
 */
package com.garvevio.model.service.Hotel;

public class HotelRoomSelectModel {
    public int CreatorUserId;
    public int UserId;
    public int SelectedCombinationIndex;
    public HotelSelectModel Hotel;
}
