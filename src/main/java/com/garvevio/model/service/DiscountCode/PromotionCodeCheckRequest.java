/*
 * Request to check a promotion code against a reference, which is given both as an id string and
 * as a usage reference type.
 */
package com.garvevio.model.service.DiscountCode;

import com.garvevio.model.service.enums.PromotionCodeUsageReferenceType;

public class PromotionCodeCheckRequest {
	public String RefrenceId;
	public String Code;
	public PromotionCodeUsageReferenceType RefrenceType;
}
