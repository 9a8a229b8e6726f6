/*
 * Before-and-after data for a booking under one HSL_ID: flags for price, cancel policy and book
 * mode changes. Alongside the flags it holds old and new room info arrays and old and new cancel
 * policies.
 */
package com.garvevio.model.service.Hotel;

public class HotelChangePriceInfoModel {
    public String HSL_ID;

    public boolean PriceChanged;

    public HotelRoomInfo[] OldHoteRoomInfo;
    public HotelRoomInfo[] NewHoteRoomInfo;

    public boolean CancelPolicyChanged;

    public CancelPolicyResultModel OldCancelPolicy;
    public CancelPolicyResultModel NewCancelPolicy;

    public boolean BookModeChange;
}
