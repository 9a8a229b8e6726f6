/*
 * Data for an end user opening a support ticket: a tag, a description, the id and type of the item
 * it refers to, the support type and the user id.
 */
package com.garvevio.model.service.BaseInfo;

import com.garvevio.model.service.enums.TicketingRefrenceType;
import com.garvevio.model.service.enums.TicketingSupportType;

public class EndUserCreateRequestModel
{
    public String ITR_Tag;
    public String ITR_Description;
    public String ITR_RefrenceId;
    public TicketingRefrenceType RefrenceType;
    public TicketingSupportType SupportType;
    public int Usr_Id;
}
