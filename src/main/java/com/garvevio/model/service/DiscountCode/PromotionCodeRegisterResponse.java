/*
 * Response that wraps a promotion code check result in the common BaseResponse envelope.
 */
package com.garvevio.model.service.DiscountCode;

import com.garvevio.model.service.BaseResponse;

public class PromotionCodeRegisterResponse extends BaseResponse {
    public PromotionCodeResultModel CheckResult;
}
