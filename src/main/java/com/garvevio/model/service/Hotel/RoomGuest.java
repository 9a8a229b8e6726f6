/*
 * Guest counts for one room, with child ages. The no-argument constructor leaves the counts at 0
 * and ChildAge null, and the other constructor stores the given array without copying it.
 */
package com.garvevio.model.service.Hotel;

public class RoomGuest{
    public int ChildAge[];
    public int AdultCount;
    public int ChildCount;

    public RoomGuest() {
    }

    public RoomGuest(int adultCount, int childCount, int[] childAge) {
        AdultCount = adultCount;
        ChildCount = childCount;
        ChildAge = childAge;
    }
}
