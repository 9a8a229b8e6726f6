/*
 * Base fare for one date, held both as BaseFare and as BaseFareIRR.
 */
package com.garvevio.model.service.Hotel;

import java.util.Date;

public class DayRate {

    public Date Date;
    public double BaseFare;
    public double BaseFareIRR;
}
