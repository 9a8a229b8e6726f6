/*
 * One leg of a train journey with arrival and departure times, class, stations with codes, train
 * code, stop count, duration and operator.
 */
package com.garvevio.model.service.Train;

import java.util.Date;

public class TrainSegment {
    public Date ArrivalDateTime;
    public Date DepartureDateTime;
    public String Class;
    public String ClassType;
    public String DepartureStation;
    public String DepartureStationCode;
    public String ArrivalStation;
    public String ArrivalStationCode;
    public String TrainCode;
    public int StopQuantity;
    public String Duration;
    public String Operator;
}
