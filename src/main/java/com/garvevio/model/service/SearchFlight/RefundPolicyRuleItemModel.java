/*
 * One refund policy rule: penalty amount kept as text, a description and a
 * FlightRefundPolicyDataType; it also extends BaseResponse.
 */
package com.garvevio.model.service.SearchFlight;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.enums.FlightRefundPolicyDataType;

public class RefundPolicyRuleItemModel extends BaseResponse {

    public String PenaltyAmount;
    public String RefundDescription;
    public FlightRefundPolicyDataType Type;
}
