/*
 * City entry for train searches with a name, code, optional order and Persian name.
 */
package com.garvevio.model.service.Train;

public class TrainCityModel {
    public String TSC_Name;
    public int TCS_Code;
    public Integer Order;
    public String TSC_PersianName;
}
