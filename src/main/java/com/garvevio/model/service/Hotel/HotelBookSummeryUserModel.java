package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.enums.HotelBookStatus;
import com.garvevio.model.service.enums.HotelInfoHotelRating;
import com.garvevio.model.service.enums.HotelType;

import java.util.Date;
import java.util.List;

/**
 * One row describing a user's hotel booking: hotel name, country and city, guest and room counts,
 * rating and status. It also carries check-in, check-out, booking, voucher, creation and last
 * voucher dates, the confirmation number and hotel type, totals with and without the promotion
 * discount, and the passengers.
 */
public class HotelBookSummeryUserModel {

    public String HotelBookID;
    public String HotelName;
    public int AdultCount;
    public int ChildCount;
    public HotelInfoHotelRating Rating;
    public int NoOfRooms;
    public HotelBookStatus Status;

    public Date CheckInDate;
    public Date CheckoutDate;
    public Date BookDate;
    public String CountryName;
    public String CityName;
    public String HSL_ID;
    public Date VoucherDate;
    public Date CreateDate;
    public String ConfirmationNo;
    public HotelType HotelType;
    public Date LastVoucherDate;

    public double TotalChargeable;
    public String PromotionCode;
    /**
     * Boxed Double, unlike the primitive totals around it, so it can be null and must be checked
     * before unboxing to double.
     */
    public Double PromotionDiscountAmount;
    public double TotalChargeableWithoutPromotionDiscount;

    public List<GuestInformation> Passengers;
}
