/*
 * Train result filter options covering suppliers, salon and wagon types, a price range and trip
 * mode.
 */
package com.garvevio.model.service.Train;

import com.garvevio.model.service.BaseResponse;
import com.garvevio.model.service.enums.TripMode;

import java.util.List;

public class TrainFilterModel extends BaseResponse {
    public List<com.garvevio.model.service.Train.TrainSupplier> TrainSupplier;
    public double MinPrice;
    public double MaxPrice;

    public List<SalonType> SalonType;
    public List<com.garvevio.model.service.Train.WagonType> WagonType;

    public TripMode TripMode;

    /**
     * Returns true if any one part is missing, for example MaxPrice 0 with full lists, or a single
     * null or empty list; MinPrice and TripMode are ignored.
     */
    public boolean isEmpty() {
        return (MaxPrice <= 0) || (TrainSupplier == null || TrainSupplier.isEmpty()) || (WagonType == null || WagonType.isEmpty()) || (SalonType == null || SalonType.isEmpty());
    }
}
