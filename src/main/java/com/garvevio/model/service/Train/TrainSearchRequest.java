/*
 * Train search input with city names and codes, trip mode, depart and return date strings,
 * passenger count, compartment flag, coupe type and user ids.
 */
package com.garvevio.model.service.Train;

import com.garvevio.model.service.enums.TrainCoupeType;
import com.garvevio.model.service.enums.TripMode;

public class TrainSearchRequest {
    public String TRN_SourceCityName;
    public String TRN_DestinationCityName;
    public TripMode TRN_TripMode;
    public String TRN_DepartDate_Str;
    public String TRN_ReturnDate_Str;
    public int TRN_PassengerCount;
    public boolean IsCompartment;
    public TrainCoupeType TrainPassengerType;
    public int TRN_SourceCityCode;
    public int TRN_DestinationCityCode;
    /**
     * Boxed user ids may be null, while the int fields default to 0.
     */
    public Integer CreateUserID;
    public Integer Usr_Id;
}
