/*
 * Pairs a list of passenger details with one shared contact record.
 */
package com.garvevio.model.service.Passenger;

import java.util.List;

public class PassengerModel {

    public List<PassengerInfoModel> PassengerInfo;
    public ContactInfoModel ContactInfoModel;

}
