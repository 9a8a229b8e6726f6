/*
 * Tests DateFormatter and PersianDate. Gregorian dates are formatted in the Persian or the
 * Gregorian calendar depending on flight type and locale, and Persian date text is parsed back.
 * The tests also cover spelled-out durations and the dates of a flight search. The day helper
 * builds local-time dates to the minute, and latin turns Persian digits into ASCII, so expected
 * values can be written as plain text.
 */
package com.garvevio.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garvevio.app.bus.types.DateFormatType;
import com.garvevio.model.bus.FlightSearch;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.TripMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/** The dates every search form, result list and booking screen shows and reads back. */
@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {

    private static Date day(int year, int month, int dayOfMonth, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear also zeroes seconds and milliseconds, so two dates built for the same minute
        // compare equal; the month is shifted because Calendar counts months from 0.
        calendar.clear();
        calendar.set(year, month - 1, dayOfMonth, hour, minute);
        return calendar.getTime();
    }

    @Test
    public void gregorianDaysShowAsPersianDatesAcrossYearAndLeapBoundaries() {
        assertEquals("1400/01/05", DateFormatter.formatDate(day(2021, 3, 25, 10, 0)));
        // The last minute of 19 March 2024 is still 1402/12/29, and the next midnight is
        // 1403/01/01, so the year turns at local midnight.
        assertEquals("1402/12/29", DateFormatter.formatDate(day(2024, 3, 19, 23, 59)));
        assertEquals("1403/01/01", DateFormatter.formatDate(day(2024, 3, 20, 0, 0)));
        // 1403 is a leap year: Esfand has a 30th
        assertEquals("1403/12/30", DateFormatter.formatDate(day(2025, 3, 20, 12, 0)));
        assertEquals("", DateFormatter.formatDate(null));

        PersianDate persianDate = new PersianDate(day(2021, 3, 25, 10, 0));
        assertEquals(1400, persianDate.getYear());
        assertEquals(1, persianDate.getMonth());
        assertEquals(5, persianDate.getDay());
    }

    @Test
    public void localeAndFlightTypePickTheCalendarAndStyle() {
        Date date = day(2021, 3, 25, 14, 5);
        // The same instant shows as a Gregorian date for international flights and as a Persian
        // date for domestic ones.
        assertEquals("2021/03/25", DateFormatter.formatDate(date, FlightType.InternationalFlight.getValue()));
        assertEquals("1400/01/05", DateFormatter.formatDate(date, FlightType.DomesticFlight.getValue()));
        assertEquals("2021/03/25", DateFormatter.format(date, AppLocale.English));
        assertEquals("5 Farvardin 1400", DateFormatter.format(date, DateFormatType.SimpleDate, AppLocale.Persian));
        assertEquals("25 March 2021", DateFormatter.format(date, DateFormatType.SimpleDate, AppLocale.English));
        assertEquals("1400/01/05 14:05", DateFormatter.formatDateTime(date));
        // The seconds of an HH:mm:ss time are dropped.
        assertEquals("14:30", DateFormatter.formatTime("14:30:00"));
        assertEquals("Thursday", DateFormatter.formatWeekday(date));
    }

    @Test
    public void persianTextReadsBackAsTheStartOfThatDay() {
        assertEquals(day(2021, 3, 25, 0, 0), DateFormatter.parseDate("1400/01/05"));
        // Persian digits parse the same as ASCII ones.
        assertEquals(day(2021, 3, 25, 0, 0), DateFormatter.parseDate("۱۴۰۰/۰۱/۰۵"));
        Date now = new Date();
        // A date formatted and parsed back keeps no time of day, matching normalize.
        assertEquals(DateFormatter.normalize(now), DateFormatter.parseDate(DateFormatter.formatDate(now)));
        assertNull(DateFormatter.parseDate(""));
        // An impossible month and a dash separator are both rejected with null.
        assertNull(DateFormatter.parseDate("1400/13/01"));
        assertNull(DateFormatter.parseDate("1400-01-05"));
    }

    /** The app starts in Persian, whose number formats write Persian digits. */
    private static String latin(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray())
            out.append(c >= '\u06f0' && c <= '\u06f9' ? (char) ('0' + c - '\u06f0') : c);
        return out.toString();
    }

    @Test
    public void durationsNameOnlyTheirNonZeroParts() {
        Context context = RuntimeEnvironment.getApplication();
        // 12,000,000 ms is 3 h 20 min with no seconds left, so only those two parts are named.
        assertEquals("3 h 20 min", latin(DateFormatter.formatDuration(context, (3 * 60 + 20) * 60_000L)));
        assertEquals("14 min 32 s", latin(DateFormatter.formatDuration(context, (14 * 60 + 32) * 1000L)));
        // 93,600,000 ms is 26 hours, shown as 1 d 2 h.
        assertEquals("1 d 2 h", latin(DateFormatter.formatDuration(context, 26 * 3_600_000L)));
        // A negative duration comes out as 0 min.
        assertEquals("0 min", latin(DateFormatter.formatDuration(context, -5000)));
        // The Date overload shows only the clock time, as HH:mm.
        assertEquals("02:35", DateFormatter.formatDuration(day(1900, 1, 1, 2, 35)));
    }

    @Test
    public void searchDatesShowTheReturnOnlyForRoundTrips() {
        FlightSearch search = new FlightSearch();
        search.departDate = day(2021, 3, 25, 0, 0);
        search.returnDate = day(2021, 4, 1, 0, 0);
        search.tripMode = TripMode.Oneway;
        // A one-way search shows only the departure, even though a return date is set.
        assertEquals("1400/01/05", DateFormatter.formatSearchDates(search));
        search.tripMode = TripMode.RoundTrip;
        assertEquals("1400/01/05 - 1400/01/12", DateFormatter.formatSearchDates(search));

        // The number is yyyymmdd, here 2021*10000 + 3*100 + 25, so comparing numbers orders days.
        assertEquals(Integer.valueOf(20210325), DateFormatter.toDateNumber(search.departDate));
        assertTrue(DateFormatter.toDateNumber(search.departDate) < DateFormatter.toDateNumber(search.returnDate));
        assertNull(DateFormatter.toDateNumber(null));
    }
}
