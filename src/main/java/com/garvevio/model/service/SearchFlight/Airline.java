/*
 * Airline entry for flight filters: code, plain and Persian names, minimum price.
 */
package com.garvevio.model.service.SearchFlight;

public class Airline {

    public String AirlineCode;
    public String AirlineName;
    public String AirlineNamePersian;
    public double MinPrice;


}
