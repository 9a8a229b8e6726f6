/*
 * Result of a hotel booking under one HSL_ID: the promotion code outcome, cancellation policy,
 * booking summary, search log and an array of room info.
 */
package com.garvevio.model.service.Hotel;

import com.garvevio.model.service.DiscountCode.PromotionCodeResultModel;

public class HotelBookResultInfoModel {
    public String HSL_ID;
    public PromotionCodeResultModel PromotionCodeResult;
    public CancelPolicyResultModel CancelPolicy;
    public HotelBookSummeryModel HotelBookSummery;
    public HotelSearchLogModel SearchLog;
    public HotelRoomInfo[] HoteRoomInfo;
}
