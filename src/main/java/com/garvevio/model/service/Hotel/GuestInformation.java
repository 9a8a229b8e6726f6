/*
 * Details of one guest: a nullable age, guest type, name, national code and title. It also records
 * the room the guest is in, a traveler id and whether this is the lead guest.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.enums.GuestType;

public class GuestInformation {

    public Integer Age;

    public GuestType GuestType;

    public String FirstName;
    public String LastName;
    public String NationalCode;
    public String Title;

    //which room the guest is for
    public int GuestInRoom;
    public String TravelerId;
    public boolean LeadGuest;
}
