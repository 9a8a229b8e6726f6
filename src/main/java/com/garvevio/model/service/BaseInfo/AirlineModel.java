/*
 * Holds one airline's display name and code as plain public fields.
 */
package com.garvevio.model.service.BaseInfo;

public class AirlineModel {

    public String Arl_Name;
    public String Arl_Code;
}
