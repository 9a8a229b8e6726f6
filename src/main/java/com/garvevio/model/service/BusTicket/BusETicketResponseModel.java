/*
 * Response that adds three string identifiers, FSL_Id, RecommendationID and CombinationID, to the
 * inherited BaseResponse fields.
 */
package com.garvevio.model.service.BusTicket;

import com.garvevio.model.service.BaseResponse;

public class BusETicketResponseModel extends BaseResponse{

    public String FSL_Id;

    public String RecommendationID;

    public String CombinationID;

}
