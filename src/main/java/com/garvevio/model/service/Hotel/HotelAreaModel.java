/*
 * An area choice with a numeric id and a title; HotelFilterModel keeps a list of these.
 */
package com.garvevio.model.service.Hotel;

public class HotelAreaModel{
    public int Id;
    public String Title;
}
