/*
 * A seat picked for booking, identified by its number together with the passenger's gender.
 */
package com.garvevio.model.service.Bus;

import com.garvevio.model.service.enums.NamePrefix;

public class BusSelectedSeatsModel {


    public int Number;
    public NamePrefix Gender;

}
