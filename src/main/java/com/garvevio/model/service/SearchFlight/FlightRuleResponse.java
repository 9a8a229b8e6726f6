/*
 * Response wrapping the refund policy rule items of a flight.
 */
package com.garvevio.model.service.SearchFlight;

import com.garvevio.model.service.BaseResponse;

import java.util.List;

public class FlightRuleResponse extends BaseResponse {

    public List<RefundPolicyRuleItemModel> Data;
}
