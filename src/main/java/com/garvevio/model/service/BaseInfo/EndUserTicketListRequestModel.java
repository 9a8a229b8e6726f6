/*
 * Filters for listing a user's support tickets by referenced item id, reference type and support
 * type.
 */
package com.garvevio.model.service.BaseInfo;

import com.garvevio.model.service.enums.TicketingRefrenceType;
import com.garvevio.model.service.enums.TicketingSupportType;

public class EndUserTicketListRequestModel
{
    public int Usr_Id;
    public String Refrence_Id;
    public TicketingRefrenceType RefrenceType;
    public TicketingSupportType SupportType;
}
