package com.garvevio.app.bus.types;

/**
 * Output pattern of DateFormatter.format(Date, DateFormatType, AppLocale).
 */
public enum DateFormatType {
    /**
     * Digits only, year first: "1400/01/05" in the Persian calendar, "2021/03/25" in the Gregorian.
     */
    YYYYMMDD,
    /**
     * Day, month name and year: "5 Farvardin 1400", "25 March 2021".
     */
    SimpleDate
}
