package com.garvevio.app.bus.types;

import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.PersianDate;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.Date;

/**
 * One day cell of the price calendar: the Persian day of month, the Persian month's name and the
 * day's name.
 */
public class CalendarDate {
    public final int day;
    public final String monthName;
    public final String dayName;

    public CalendarDate(Date date) {
        PersianDate persianDate = new PersianDate(date);
        day = persianDate.getDay();
        monthName = new PersianCalendar(date.getTime()).getPersianMonthName();
        dayName = DateFormatter.formatWeekday(date);
    }

    public int getDay() {
        return day;
    }
}
