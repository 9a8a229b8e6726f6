/*
 * Per-booking train summary with cities, ticket count, ticket, food and discount totals,
 * chargeable amount and TB_Number.
 */
package com.garvevio.model.service.Train;

public class TrainBookModel {
    public String CitySourceName;
    public String CityDestinationName;
    public Integer TicketNumber;
    public double TotalTicketAmount;
    public double TotalFoodAmount;
    public double TotalDiscountAmount;
    public double TotalChargeable;
    public int TB_Number;
}
