/*
 * Descriptive info for one room type: description, name, type code and image strings.
 */
package com.garvevio.model.service.Hotel;

public class RoomDetailInfo {

    public String Description;
    public String RoomName;
    public String RoomTypeCode;
    public String Images[];
}
