package com.garvevio.app.bus;

import android.content.Context;

import com.garvevio.app.R;
import com.garvevio.app.bus.types.DateFormatType;
import com.garvevio.model.bus.LocalSearchLog;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.service.TrainPassenger.TrainSearchLogModel;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.TripMode;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates as the native screens show them. The app's calendar is the Persian one: a plain date is
 * "1400/01/05" (year/month/day, Persian months counted from 1); the Gregorian form is used where a
 * locale or an international flight asks for it. Digits are always ASCII. A null date gives "".
 */
public class DateFormatter {

    /**
     * Persian year/month/day, e.g. 2021-03-25 gives "1400/01/05".
     */
    public static String formatDate(Date date) {
        return format(date, DateFormatType.YYYYMMDD, AppLocale.Persian);
    }

    /**
     * A passenger's dates: Gregorian for an international flight (passports), Persian otherwise.
     * flightType is a model FlightType value.
     */
    public static String formatDate(Date date, int flightType) {
        return format(date, DateFormatType.YYYYMMDD,
                flightType == FlightType.InternationalFlight.getValue() ? AppLocale.English : AppLocale.Persian);
    }

    public static String format(Date date, AppLocale locale) {
        return format(date, DateFormatType.YYYYMMDD, locale);
    }

    /**
     * English gives the Gregorian calendar, any other locale the Persian one. YYYYMMDD gives
     * "1400/01/05" or "2021/03/25"; SimpleDate gives "5 Farvardin 1400" or "25 March 2021".
     */
    public static String format(Date date, DateFormatType type, AppLocale locale) {
        if (date == null)
            return "";
        if (locale == AppLocale.English) {
            String pattern = type == DateFormatType.SimpleDate ? "d MMMM yyyy" : "yyyy/MM/dd";
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
        }
        PersianDate persianDate = new PersianDate(date);
        if (type == DateFormatType.SimpleDate)
            return persianDate.getDay() + " " + new PersianCalendar(date.getTime()).getPersianMonthName() + " " + persianDate.getYear();
        return String.format(Locale.ENGLISH, "%d/%02d/%02d", persianDate.getYear(), persianDate.getMonth(), persianDate.getDay());
    }

    /**
     * 24-hour "HH:mm".
     */
    public static String formatTime(Date date) {
        if (date == null)
            return "";
        return new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
    }

    /**
     * A time of day sent as text ("14:30:00"): its hours and minutes.
     */
    public static String formatTime(String time) {
        if (time == null)
            return "";
        return time.length() > 5 ? time.substring(0, 5) : time;
    }

    public static String formatDateTime(Date date) {
        if (date == null)
            return "";
        return formatDate(date) + " " + formatTime(date);
    }

    /**
     * The English day name, e.g. "Thursday".
     */
    public static String formatWeekday(Date date) {
        if (date == null)
            return "";
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date);
    }

    public static String formatRange(Date from, Date to) {
        return formatDate(from) + " - " + formatDate(to);
    }

    /**
     * The dates of a search: the departure, and for a round trip also the return, e.g.
     * "1400/01/05 - 1400/01/12".
     */
    public static String formatSearchDates(LocalSearchLog search) {
        if (search == null)
            return "";
        if (search.tripMode == TripMode.RoundTrip && search.returnDate != null)
            return formatRange(search.departDate, search.returnDate);
        return formatDate(search.departDate);
    }

    public static String formatSearchDates(TrainSearchLogModel search) {
        if (search == null)
            return "";
        if (search.TSL_TripMode == TripMode.RoundTrip && search.TSL_ReturnDate != null)
            return formatRange(search.TSL_DepartDate, search.TSL_ReturnDate);
        return formatDate(search.TSL_DepartDate);
    }

    /**
     * A length of time in words, largest unit first, zero parts left out: "1 d 2 h", "3 h 20 min",
     * "14 min 32 s"; nothing left gives "0 min". Negative lengths count as zero.
     */
    public static String formatDuration(Context context, long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;

        List<String> parts = new ArrayList<>();
        if (days > 0)
            parts.add(context.getString(R.string.duration_days, days));
        if (hours > 0)
            parts.add(context.getString(R.string.duration_hours, hours));
        if (minutes > 0)
            parts.add(context.getString(R.string.duration_minutes, minutes));
        if (seconds > 0)
            parts.add(context.getString(R.string.duration_seconds, seconds));
        if (parts.isEmpty())
            parts.add(context.getString(R.string.duration_minutes, 0L));
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (text.length() > 0)
                text.append(' ');
            text.append(part);
        }
        return text.toString();
    }

    /**
     * A flight's duration, sent as the time of day of a date: "02:35".
     */
    public static String formatDuration(Date duration) {
        return formatTime(duration);
    }

    /**
     * The calendar day as one number, yyyymmdd (e.g. 20210325), for comparing days; null for a
     * null date.
     */
    public static Integer toDateNumber(Date date) {
        if (date == null)
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The start (00:00) of the date's day.
     */
    public static Date normalize(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Reads a Persian date as formatDate writes it ("1400/01/05"; Persian digits allowed) and
     * returns the start of that day; anything else gives null.
     */
    public static Date parseDate(String text) {
        String normalized = StringUtils.normalize(text);
        if (normalized == null)
            return null;
        String[] parts = normalized.split("/");
        if (parts.length != 3)
            return null;
        try {
            int year = Integer.parseInt(parts[0].trim());
            int month = Integer.parseInt(parts[1].trim());
            int day = Integer.parseInt(parts[2].trim());
            if (month < 1 || month > 12 || day < 1 || day > (month <= 6 ? 31 : 30))
                return null;
            return PersianDate.toDate(year, month, day);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
