/*
 * A room tag: a nullable id, its tag group, and Name and FaName strings.
 */
package com.garvevio.model.service.Hotel;

public class HotelRoomTagModel {
    public Integer Id;
    public HotelTagGroup Group;
    public String Name;
    public String FaName;
}
