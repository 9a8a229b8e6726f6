package common.persian.calendar.util;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

/**
 * Library type under the package the app imports it from (stand-in, with the date pickers under
 * stubs/): the Persian calendar of the material date picker's callback, which turns the reported Persian year, month and day into a Date.
 * The conversion is PersianCalendar's: setPersianDate(year, month, day) with a zero-based month,
 * then getTime().
 */
public class PersianDateCalendar extends PersianCalendar {
}
