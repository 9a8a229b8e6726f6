/*
 * Paged reward list with a boxed page size, index and total count, and its items held in an array
 * rather than a List.
 */
package com.garvevio.model.service.Account;

public class UserRewardListItemModel
{



    public Integer  PageSize ;
    public Integer  PageIndex ;
    public Integer  TotalItemSize ;

    public UserRewardItemModel[] ItemList ;

}
