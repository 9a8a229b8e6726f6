package external.persian.date.model;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

/**
 * Library type under the package the app imports it from (stand-in, with the date pickers under
 * stubs/): the Persian date picker's date model, which turns the picked Persian year, month and day into a Date.
 * The conversion is PersianCalendar's: setPersianDate(year, month, day) with a zero-based month,
 * then getTime().
 */
public class GregorianDate extends PersianCalendar {
}
