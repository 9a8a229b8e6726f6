/*
 * A group that room tags belong to, with a nullable id and a name.
 */
package com.garvevio.model.service.Hotel;

public class HotelTagGroup {
    public Integer Id;
    public String Name;
}
