package com.garvevio.app.bus;

import com.garvevio.model.bus.enums.AppLocale;

import java.util.Date;

/**
 * Result of MyDatePicker: the chosen date (or departure and return) with the calendar each was
 * picked in; requestId is the id the picker was opened with.
 */
public interface DateSelectionListener {
    void onDateSelected(int requestId, Date date, AppLocale locale);

    void onDateRangeSelected(int requestId, Date departureDate, AppLocale departureLocale, Date returnDate, AppLocale returnLocale);
}
