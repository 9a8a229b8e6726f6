/*
 * Base for stored searches, holding the shared dates, trip mode and search type, while each
 * subclass builds its own header and path text from a Context.
 */
package com.garvevio.model.bus;

import android.content.Context;

import com.garvevio.model.service.enums.TripMode;

import java.util.Date;

public abstract class LocalSearchLog {
    public Date departDate;
    public Date returnDate;


    public TripMode tripMode;
    public int searchType;

    abstract public String getHeaderTitle(Context ctx);

    abstract public String getPathDisplay(Context ctx);

}
