/*
 * One support ticket message in a list. It holds ids, the referenced item, tag and text, who
 * created it, admin and user details, create and seen dates, and a status title and id.
 */
package com.garvevio.model.service.BaseInfo;

import com.garvevio.model.service.enums.TicketingCreator;
import com.garvevio.model.service.enums.TicketingRefrenceType;
import com.garvevio.model.service.enums.TicketingSupportType;

import java.util.Date;

public class EndUserTicketingListModel {
    public String ITR_Id;
    public String ITR_RefrenceId;
    public TicketingRefrenceType ITR_RefrenceType;
    /**
     * Plain-string form kept next to the ITR_RefrenceType enum. Each enum field here has such a
     * string twin, and the two are set separately.
     */
    public String ITR_RefrenceTypeDB;
    public TicketingSupportType ITR_SupportType;
    public String ITR_SupportTypeDB;
    public String ITR_Tag;
    public String ITR_Description;
    public TicketingCreator ITR_CreatorType;
    public String ITR_CreatorTypeDB;
    public Integer AdminUserId;
    public String AdminUser_FullName;
    public Integer Usr_Id;
    public String Usr_Tell;
    public String Usr_FullName;
    public Date ITR_CreateDate;
    public Date SeenDate;
    public String Sts_Title;
    public String Sts_Id;
}
