/*
 * Supplier option in train filters with a name, id and lowest price.
 */
package com.garvevio.model.service.Train;

public class TrainSupplier {
    public String SupplierName;
    public String SupplierId;
    public double MinPrice;
}
