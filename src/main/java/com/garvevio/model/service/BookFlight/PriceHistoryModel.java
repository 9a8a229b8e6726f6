/*
 * One price point: when it was priced and the total chargeable as a float.
 */
package com.garvevio.model.service.BookFlight;

import java.util.Date;

public class PriceHistoryModel {
    public Date PricingDate;
    public float TotalChargable;
}
