/*
 * A city entry with its code, a priority number, full name, city, province and station.
 */
package com.garvevio.model.service.Bus;

public class BusCityModel {

    public String Code;
    public int Priority;
    public String FullName;
    public String CityName;
    public String ProvinceName;
    public String StationName;

}
