/*
 * Marks a user's listed ticket messages as seen, for a given creator type.
 */
package com.garvevio.model.service.BaseInfo;

import com.garvevio.model.service.enums.TicketingCreator;

import java.util.List;

public class SetTicketSeenRequest {
    public int Usr_Id;
    public List<String> TicketIds;
    public TicketingCreator CreatorType;
}
