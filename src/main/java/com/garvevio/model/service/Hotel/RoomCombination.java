/*
 * One room combination: its index and the RoomIndex strings of the rooms it groups.
 */
package com.garvevio.model.service.Hotel;

public class RoomCombination {

    public int CombinationIndex;
    public String[] RoomIndex;
}
