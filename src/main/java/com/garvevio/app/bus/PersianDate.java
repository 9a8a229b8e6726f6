package com.garvevio.app.bus;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.Calendar;
import java.util.Date;

/**
 * The Persian (Jalali) year, month (1 to 12) and day of a date, in the default time zone. The
 * calendar arithmetic is the date picker library's PersianCalendar.
 */
public class PersianDate {
    private final int year;
    private final int month;
    private final int day;

    public PersianDate(Date date) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTimeInMillis(date.getTime());
        year = calendar.getPersianYear();
        // the calendar counts months from 0, like Calendar.MONTH
        month = calendar.getPersianMonth() + 1;
        day = calendar.getPersianDay();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * The start (00:00) of the given Persian day; month counts from 1.
     */
    public static Date toDate(int year, int month, int day) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setPersianDate(year, month - 1, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
