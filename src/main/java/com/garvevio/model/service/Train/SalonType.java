/*
 * Salon option in train filters with a title, lowest price and compartment flag.
 */
package com.garvevio.model.service.Train;

public class SalonType {
    public String Title;
    public double MinPrice;
    public boolean IsCompartment;
}
