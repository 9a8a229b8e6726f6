package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.time.LocalDate;
import java.util.GregorianCalendar;

/**
 * Stand-in for the Persian material date-time picker's PersianCalendar (the library is not served).
 * A GregorianCalendar that also reads and writes its day as a Persian (Jalali, solar hijri) date.
 * This is the one place of the Jalali/Gregorian arithmetic in the project: the app's Persian date
 * helper and the date types of the other pickers delegate to it.
 * <p>
 * Months are zero-based, as in Calendar: 0 is Farvardin, 11 is Esfand. The first six months have
 * 31 days, the next five 30, Esfand 29 (30 in a leap year). A year is leap when
 * (25 * year + 11) mod 33 is below 8 (the 33-year rule, which matches the official calendar from
 * 1210 to 1634, that is 1831 to 2256).
 */
public class PersianCalendar extends GregorianCalendar {

    /**
     * 1 Farvardin 1403 fell on 20 March 2024; every other year start is counted from it.
     */
    private static final int ANCHOR_YEAR = 1403;
    private static final long ANCHOR_DAY = LocalDate.of(2024, 3, 20).toEpochDay();

    private static final String[] MONTH_NAMES = {"Farvardin", "Ordibehesht", "Khordad", "Tir", "Mordad",
            "Shahrivar", "Mehr", "Aban", "Azar", "Dey", "Bahman", "Esfand"};

    public PersianCalendar() {
        super();
    }

    public PersianCalendar(long timeInMillis) {
        super();
        setTimeInMillis(timeInMillis);
    }

    public static boolean isPersianLeapYear(int persianYear) {
        return Math.floorMod(25 * persianYear + 11, 33) < 8;
    }

    /**
     * Days in the given month of the given year; the month is zero-based.
     */
    public static int getDaysInMonth(int persianYear, int persianMonth) {
        if (persianMonth < 6)
            return 31;
        if (persianMonth < 11)
            return 30;
        return isPersianLeapYear(persianYear) ? 30 : 29;
    }

    /**
     * Epoch day (days since 1970-01-01) of 1 Farvardin of the given year.
     */
    private static long yearStart(int persianYear) {
        long day = ANCHOR_DAY;
        for (int y = ANCHOR_YEAR; y < persianYear; y++)
            day += isPersianLeapYear(y) ? 366 : 365;
        for (int y = ANCHOR_YEAR; y > persianYear; y--)
            day -= isPersianLeapYear(y - 1) ? 366 : 365;
        return day;
    }

    /**
     * Epoch day of a Persian date. The month is zero-based; a day or month past its end runs on
     * into the following month or year.
     */
    public static long toEpochDay(int persianYear, int persianMonth, int persianDay) {
        persianYear += Math.floorDiv(persianMonth, 12);
        persianMonth = Math.floorMod(persianMonth, 12);
        int dayOfYear = persianMonth < 6 ? persianMonth * 31 : 186 + (persianMonth - 6) * 30;
        return yearStart(persianYear) + dayOfYear + persianDay - 1;
    }

    /**
     * Persian year, zero-based month and day of an epoch day.
     */
    public static int[] fromEpochDay(long epochDay) {
        // A year has 365 or 366 days, so this guess is never past the year sought.
        long offset = epochDay - ANCHOR_DAY;
        int year = ANCHOR_YEAR + (int) Math.floorDiv(offset, offset < 0 ? 365 : 366) - 1;
        while (yearStart(year + 1) <= epochDay)
            year++;
        int dayOfYear = (int) (epochDay - yearStart(year));
        if (dayOfYear < 186)
            return new int[]{year, dayOfYear / 31, dayOfYear % 31 + 1};
        dayOfYear -= 186;
        return new int[]{year, 6 + dayOfYear / 30, dayOfYear % 30 + 1};
    }

    /**
     * Moves this calendar to the given Persian date, keeping the time of day. The month is
     * zero-based.
     */
    public void setPersianDate(int persianYear, int persianMonth, int persianDay) {
        LocalDate date = LocalDate.ofEpochDay(toEpochDay(persianYear, persianMonth, persianDay));
        set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    private int[] persianDate() {
        return fromEpochDay(LocalDate.of(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH)).toEpochDay());
    }

    public int getPersianYear() {
        return persianDate()[0];
    }

    /**
     * Zero-based: 0 is Farvardin.
     */
    public int getPersianMonth() {
        return persianDate()[1];
    }

    public int getPersianDay() {
        return persianDate()[2];
    }

    /**
     * Day of the Persian week, 0 for Saturday (the first day of the week) to 6 for Friday.
     */
    public int getPersianWeekDay() {
        return get(DAY_OF_WEEK) % 7;
    }

    public String getPersianMonthName() {
        return MONTH_NAMES[getPersianMonth()];
    }
}
