package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.enums.HotelBookStatus;
import com.garvevio.model.service.enums.HotelInfoHotelRating;

import java.util.Date;

/**
 * Summary of one hotel booking: confirmation and book numbers, booking and last voucher times,
 * guests, hotel rating, status and contact data. It also holds the booking user's id and title,
 * the summed chargeable, tax and base fare amounts, an OfflineUser flag and the agency markup
 * percent.
 */
public class HotelBookSummeryModel {

    public String ConfirmationNo;
    public Date BookingData;
    public Date LastVoucherTime;
    public GuestInformation[] GuestInformations;
    public HotelInfoHotelRating HotelRating;
    public HotelBookStatus Status;
    public String BookNumber;
    public String UserTitle;
    public String HotelContactTel;
    public String HotelContactEmail;
    public String HotelName;
    public int UserID;
    public double SumTotalChargeable;
    public double SumTax;
    public double SumBaseFare;
    public boolean OfflineUser;
    public double AgencyMarkupPercent;
}
