/*
 * Booking options: a FixedFormat flag and a list of room combinations, each grouping room indexes.
 */
package com.garvevio.model.service.Hotel;

public class BookingOptions {

    public boolean FixedFormat;
    public RoomCombination[] RoomCombination;
}
