/*
 * Hotel booking request combining the room selection, guest details, optional depart and arrival
 * transfer info, hotel contact data, a remark and an agency markup percent.
 */
package com.garvevio.model.service.Hotel;

public class BookHotelRequestModel {
    public int UserId;
    public HotelTransferInfo DepartTransferInfo;
    public HotelTransferInfo ArrivalTransferInfo;
    public int CreatorUserId;
    public HotelRoomSelectModel HotelRoomSelect;
    public String RequestRemark;
    public double AgencyMarkupPercent;
    public String HotelContactTel;
    public String HotelContactEmail;
    public GuestInformation[] GuestInformations;
}
