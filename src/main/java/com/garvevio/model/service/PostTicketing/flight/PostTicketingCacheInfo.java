/*
 * Records the cache date, the supplier flight id and whether the flight item model was updated.
 */
package com.garvevio.model.service.PostTicketing.flight;

import java.util.Date;

public class PostTicketingCacheInfo {

    public boolean FlightItemModelUpdated;
    public Date CacheDate;
    public int CacheSupplierFlightId;

}
