/*
 * Response to a room selection: hotel details, the selection model, room info array, expiry date,
 * search log, hotel contact data and agency markup percent.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.BaseResponse;

import java.util.Date;

public class HotelRoomSelectResponseModel extends BaseResponse {
    public HotelDetails HotelDetail;
    public HotelRoomSelectModel SelectedRoom;
    public HotelRoomInfo[] HotelRooms;
    public Date ExpireDate;
    public HotelSearchLogModel HotelSearchLogModel;
    public String HotelContactTel;
    public String HotelContactEmail;
    public double AgencyMarkupPercent;
}
