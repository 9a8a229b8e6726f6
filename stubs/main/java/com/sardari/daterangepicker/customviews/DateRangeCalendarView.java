package com.sardari.daterangepicker.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import common.range.calendar.model.RangeDate;

/**
 * Stand-in for the Sardari date range picker's calendar view (the library is not served): one
 * Persian month at a time (week from Saturday) with buttons to the previous and next month. In
 * Single mode a tap on a day reports it; in Range mode the first tap after opening starts a range
 * and a tap on the same or a later day ends it and reports both (a tap before the start starts
 * again); dates handed in through setSelectedDates are only shown. With
 * days ago disabled, days before today cannot be tapped. The selection is drawn in the selected
 * date circle colour.
 */
public class DateRangeCalendarView extends LinearLayout {

    public enum SelectionMode {
        Single, Range
    }

    public interface CalendarListener {
        void onDateSelected(RangeDate date);

        void onDateRangeSelected(RangeDate startDate, RangeDate endDate);
    }

    private static final String[] WEEK_DAYS = {"Sh", "Ye", "Do", "Se", "Ch", "Pa", "Jo"};

    private final TextView titleView;
    private final TextView[] weekViews = new TextView[7];
    private final TextView[] dayViews = new TextView[42];
    private SelectionMode selectionMode = SelectionMode.Single;
    private boolean disableDaysAgo;
    private int selectedDateCircleColor = 0xFF1565C0;
    private CalendarListener calendarListener;
    private int shownYear, shownMonth;
    /**
     * Epoch days of the selection; end is null while a range is open or in Single mode.
     */
    private Long start, end;
    /**
     * Whether the user's first tap of a range has been made and the second is awaited.
     */
    private boolean rangeOpen;

    public DateRangeCalendarView(Context context) {
        this(context, null);
    }

    public DateRangeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout header = row(context);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setOnClickListener(v -> showMonth(shownYear, shownMonth - 1));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        Button next = new Button(context);
        next.setText(">");
        next.setOnClickListener(v -> showMonth(shownYear, shownMonth + 1));
        header.addView(previous);
        header.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);

        LinearLayout weekRow = row(context);
        for (int i = 0; i < 7; i++) {
            weekViews[i] = cell(context);
            weekViews[i].setText(WEEK_DAYS[i]);
            weekRow.addView(weekViews[i], cellParams());
        }
        addView(weekRow);

        for (int r = 0; r < 6; r++) {
            LinearLayout week = row(context);
            for (int c = 0; c < 7; c++) {
                TextView day = cell(context);
                day.setOnClickListener(v -> onDayClicked((Long) v.getTag()));
                dayViews[r * 7 + c] = day;
                week.addView(day, cellParams());
            }
            addView(week);
        }

        PersianCalendar today = new PersianCalendar();
        showMonth(today.getPersianYear(), today.getPersianMonth());
    }

    private static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    private static TextView cell(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 12, 0, 12);
        return view;
    }

    private static LayoutParams cellParams() {
        return new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    private static long epochDay(PersianCalendar date) {
        return PersianCalendar.toEpochDay(date.getPersianYear(), date.getPersianMonth(), date.getPersianDay());
    }

    private static RangeDate toDate(long epochDay) {
        int[] p = PersianCalendar.fromEpochDay(epochDay);
        RangeDate date = new RangeDate();
        date.setPersianDate(p[0], p[1], p[2]);
        return date;
    }

    public void setSelectionMode(SelectionMode selectionMode) {
        if (selectionMode != this.selectionMode)
            end = null;
        rangeOpen = false;
        this.selectionMode = selectionMode;
        redraw();
    }

    public void setDisableDaysAgo(boolean disableDaysAgo) {
        this.disableDaysAgo = disableDaysAgo;
        redraw();
    }

    public void setTextSizeTitle(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextSizeWeek(float size) {
        for (TextView view : weekViews)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextSizeDate(float size) {
        for (TextView view : dayViews)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setSelectedDateCircleColor(int color) {
        selectedDateCircleColor = color;
        redraw();
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    /**
     * Marks the given dates as selected (end may be null) and shows the month of start; nothing
     * is reported.
     */
    public void setSelectedDates(PersianCalendar startDate, PersianCalendar endDate) {
        start = startDate == null ? null : epochDay(startDate);
        end = endDate == null || selectionMode == SelectionMode.Single ? null : epochDay(endDate);
        rangeOpen = false;
        if (startDate != null)
            showMonth(startDate.getPersianYear(), startDate.getPersianMonth());
        else
            redraw();
    }

    private void onDayClicked(Long day) {
        if (day == null)
            return;
        if (selectionMode == SelectionMode.Single) {
            start = day;
            redraw();
            if (calendarListener != null)
                calendarListener.onDateSelected(toDate(day));
            return;
        }
        if (!rangeOpen || day < start) {
            start = day;
            end = null;
            rangeOpen = true;
            redraw();
            return;
        }
        end = day;
        rangeOpen = false;
        redraw();
        if (calendarListener != null)
            calendarListener.onDateRangeSelected(toDate(start), toDate(end));
    }

    private void showMonth(int year, int month) {
        shownYear = year + Math.floorDiv(month, 12);
        shownMonth = Math.floorMod(month, 12);
        redraw();
    }

    private void redraw() {
        PersianCalendar first = new PersianCalendar();
        first.setPersianDate(shownYear, shownMonth, 1);
        titleView.setText(first.getPersianMonthName() + " " + shownYear);
        long firstDay = PersianCalendar.toEpochDay(shownYear, shownMonth, 1);
        long today = epochDay(new PersianCalendar());
        int offset = first.getPersianWeekDay();
        int length = PersianCalendar.getDaysInMonth(shownYear, shownMonth);
        for (int i = 0; i < dayViews.length; i++) {
            TextView view = dayViews[i];
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > length) {
                view.setText("");
                view.setTag(null);
                view.setEnabled(false);
                view.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            long day = firstDay + dayOfMonth - 1;
            boolean enabled = !disableDaysAgo || day >= today;
            boolean selected = start != null && (day == start || end != null && day >= start && day <= end);
            view.setText(String.valueOf(dayOfMonth));
            view.setTag(day);
            view.setEnabled(enabled);
            view.setBackgroundColor(selected ? selectedDateCircleColor : Color.TRANSPARENT);
            view.setTextColor(selected ? Color.WHITE : enabled ? Color.BLACK : Color.LTGRAY);
        }
    }
}
