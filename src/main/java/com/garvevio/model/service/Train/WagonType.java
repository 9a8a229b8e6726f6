/*
 * Wagon type option in train filters with a code, name and lowest price.
 */
package com.garvevio.model.service.Train;

public class WagonType {

    public int Wagontype_Code;

    public String Wagontype_Name;

    public double MinPrice;

}
