package com.garvevio.app.pl.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.sardari.daterangepicker.customviews.DateRangeCalendarView;
import com.sardari.daterangepicker.dialog.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import common.range.calendar.model.RangeDate;

/**
 * The rules the date pickers of the search forms rest on: Persian (Jalali) dates convert to the
 * right Gregorian days and back, and the range calendar reports the two days tapped as its range.
 */
@RunWith(RobolectricTestRunner.class)
public class PersianDatePickingTest {

    private static LocalDate day(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    @Test
    public void persianDatesConvertToTheirGregorianDaysAndBack() {
        // year, zero-based month, day -> Gregorian day
        Object[][] known = {
                {1399, 0, 1, LocalDate.of(2020, 3, 20)},
                {1400, 0, 1, LocalDate.of(2021, 3, 21)},
                {1403, 0, 1, LocalDate.of(2024, 3, 20)},
                {1403, 11, 30, LocalDate.of(2025, 3, 20)}, // 30 Esfand: 1403 is a leap year
                {1404, 0, 1, LocalDate.of(2025, 3, 21)},
                {1402, 6, 1, LocalDate.of(2023, 9, 23)},   // 1 Mehr, first 30-day month
                {1357, 10, 22, LocalDate.of(1979, 2, 11)},
        };
        for (Object[] k : known) {
            PersianCalendar calendar = new PersianCalendar();
            calendar.setPersianDate((int) k[0], (int) k[1], (int) k[2]);
            assertEquals(k[3], day(calendar.getTime()));
            assertEquals(k[0], calendar.getPersianYear());
            assertEquals(k[1], calendar.getPersianMonth());
            assertEquals(k[2], calendar.getPersianDay());
        }
        // 1404 is not a leap year: the day after 29 Esfand is 1 Farvardin 1405.
        assertEquals(PersianCalendar.toEpochDay(1405, 0, 1), PersianCalendar.toEpochDay(1404, 11, 29) + 1);

        for (long d = LocalDate.of(1900, 1, 1).toEpochDay(); d < LocalDate.of(2200, 1, 1).toEpochDay(); d++) {
            int[] p = PersianCalendar.fromEpochDay(d);
            assertEquals(d, PersianCalendar.toEpochDay(p[0], p[1], p[2]));
        }
    }

    private static TextView find(View view, java.util.function.Predicate<TextView> which) {
        if (view instanceof TextView && which.test((TextView) view))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), which);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static TextView dayCell(View view, String text) {
        return find(view, cell -> text.equals(cell.getText().toString()) && cell.getTag() != null);
    }

    /** Taps the given day on the calendar under view, going on a month at a time until it shows. */
    public static void tapDay(View view, Date date) {
        Long day = day(date).toEpochDay();
        while (find(view, cell -> day.equals(cell.getTag())) == null)
            find(view, button -> ">".equals(button.getText().toString())).performClick();
        find(view, cell -> day.equals(cell.getTag())).performClick();
    }

    @Test
    public void rangeCalendarReportsTheTwoTappedDaysAsTheRange() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DatePickerDialog picker = new DatePickerDialog();
        RangeDate[] reported = new RangeDate[2];
        picker.setSelectionMode(DateRangeCalendarView.SelectionMode.Range);
        picker.setOnRangeDateSelectedListener((start, end) -> {
            reported[0] = start;
            reported[1] = end;
        });
        picker.setupRangeSelection();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();

        // A round trip (trip mode 2) that opens on 5 to 8 Mehr 1403.
        RangeDate start = new RangeDate(), end = new RangeDate();
        start.setPersianDate(1403, 6, 5);
        end.setPersianDate(1403, 6, 8);
        picker.setInitialDates(2, null, start, end);

        dayCell(picker.getView(), "12").performClick();
        assertNull(reported[0]); // one tap only starts a new range
        dayCell(picker.getView(), "20").performClick();

        assertNotNull(reported[0]);
        assertEquals(LocalDate.of(2024, 10, 3), day(reported[0].getTime()));
        assertEquals(LocalDate.of(2024, 10, 11), day(reported[1].getTime()));
    }
}
