/*
 * City entry with names, a code, a selection flag and a nullable sort order.
 */
package com.garvevio.model.service.BaseInfo;

public class CityModel {
    public String CTY_Name;
    public String CTY_PersianName;
    public String CTY_Code;
    public boolean Selecetd;
    public Integer Order;
}
