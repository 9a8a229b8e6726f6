/*
 * One reward entry: booking id, creation date, destination, total reward amount and ticket type.
 */
package com.garvevio.model.service.Account;

import com.garvevio.model.service.enums.TicketType;

import java.util.Date;

public class UserRewardItemModel {



    public String BookId ;


    public Date CreateDate ;


    public String Book_Destination ;

    /// <summary>مجموع پاداش
    public Double TotalRewardAmount ;

    public TicketType TicketType ;

}
