/*
 * Result of creating flight e-tickets: per-ticket results, flight type, an identifier and the
 * ticket's HTML body, held in public fields.
 */
package com.garvevio.model.service.TicketFlight;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.enums.FlightType;

import java.util.List;

public class CreateETicketResponseModel extends BaseResponse {
    public List<CreateTicketResult> TicketList;
    public FlightType FlightType;
    public String FSL_Id;
    public String TicketHtmlBody;
}
