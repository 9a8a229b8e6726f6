/*
 * Plain holder for cache metadata: an update flag, the cache date and a supplier flight id.
 */
package com.garvevio.model.service.PostTicketing;

import java.util.Date;

public class PostTicketingCacheInfo {
    public boolean FlightItemModelUpdated;
    public Date CacheDate;
    public int CacheSupplierFlightId;
}
