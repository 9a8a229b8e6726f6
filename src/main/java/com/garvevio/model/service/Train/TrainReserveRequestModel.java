/*
 * Reserve request that selects depart and return train ids for a TSL_Id and a user.
 */
package com.garvevio.model.service.Train;

public class TrainReserveRequestModel {
    public String TSL_Id;
    public String DepartID;
    public String ReturnID;
    public Integer User_Id;
}
