/*
 * Filter sent with a results page request, mirroring the price range and company names of
 * BusFilterData.
 */
package com.garvevio.model.service.Bus;

import java.util.List;

public class BusFilterDataRequest {

    public Double MinPrice;
    public Double MaxPrice;
    public List<String> CompanyNames;

}
