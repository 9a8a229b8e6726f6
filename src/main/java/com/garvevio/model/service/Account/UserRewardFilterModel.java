/*
 * Reward list filter that holds only the user id.
 */
package com.garvevio.model.service.Account;

public class UserRewardFilterModel {



    public int UserId ;

}
