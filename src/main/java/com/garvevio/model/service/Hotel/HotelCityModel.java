/*
 * A city entry with country and city codes, city and country names, and a full name.
 */
package com.garvevio.model.service.Hotel;

public class HotelCityModel {
    public String CountryCode;
    public String CityCode;
    public String CityName;


    public String CountryName;
    public String FullName;

}
