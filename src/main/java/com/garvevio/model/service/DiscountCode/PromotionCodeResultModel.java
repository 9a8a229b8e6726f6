/*
 * Outcome of applying a promotion code: its validity with a message code and text, the discount as
 * a percent or a fixed price, the amount applied and left, and the total still chargeable. Amounts
 * are ints, and several have a matching string field whose name ends in Str.
 */
package com.garvevio.model.service.DiscountCode;

public class PromotionCodeResultModel {

    public String Code;
    public String PromotionName;
    public int PromotionCodeID;
    public int PromotionCodeUsageID;
    public int UserId;
    public boolean IsValid;
    public String MessageCode;
    public String MessageText;
    public int AmountPercent;
    public int AmountPrice;
    public String AmountPriceStr;

    public int  LeftDiscountAmount;
    public String LeftDiscountAmountStr;

    public int  AppliedDiscountAmount;
    public int TotalChargeable;
    public String TotalChargeableStr;
}
