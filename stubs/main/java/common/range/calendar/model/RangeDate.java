package common.range.calendar.model;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

/**
 * Library type under the package the app imports it from (stand-in, with the date pickers under
 * stubs/): the date range picker's date type (the type its listeners report and its initial dates take).
 * The conversion is PersianCalendar's: setPersianDate(year, month, day) with a zero-based month,
 * then getTime().
 */
public class RangeDate extends PersianCalendar {
}
