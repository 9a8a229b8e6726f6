/*
 * Starts a bus search between two codes on a departure date, tied to a user and creator.
 */
package com.garvevio.model.service.Bus;

import java.util.Date;

public class SearchBusPostRequest {

    public String SourceCode;
    public String DestinationCode;
    public Date DepartureDate;
    public Integer UserId;
    public Integer CreateUserID;

}
