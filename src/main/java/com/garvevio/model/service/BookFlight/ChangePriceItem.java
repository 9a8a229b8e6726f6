/*
 * One booked flight whose price changed, with route, airline, times and a list of price points
 * over time.
 */
package com.garvevio.model.service.BookFlight;

import java.util.Date;
import java.util.List;

public class ChangePriceItem {
    public String AirlineName;
    public String AirlineCode;
    public int FB_Number;
    public String Origin;
    public String Destination;
    public Date DepartTime;
    public Date ArrivalTime;
    public List<PriceHistoryModel> PriceList;
}
