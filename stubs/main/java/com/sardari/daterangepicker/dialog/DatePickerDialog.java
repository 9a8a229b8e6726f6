package com.sardari.daterangepicker.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sardari.daterangepicker.customviews.DateRangeCalendarView;

import common.range.calendar.model.RangeDate;

/**
 * Stand-in for the Sardari date range picker (the library is not served), in the form the app
 * uses: a support Fragment placed in a container, holding a DateRangeCalendarView. The settings
 * may be made before the view exists. setupRangeSelection / setupSingleSelection connect the
 * calendar's picks in that mode to the listener set for it; a picked date or range is reported at
 * once, as RangeDate. setInitialDates marks the dates the picker opens with.
 */
public class DatePickerDialog extends Fragment {

    public interface OnRangeDateSelectedListener {
        void onRangeDateSelected(RangeDate startDate, RangeDate endDate);
    }

    public interface OnSingleDateSelectedListener {
        void onSingleDateSelected(RangeDate date);
    }

    /**
     * The trip mode value of a round trip: setInitialDates then marks start to end.
     */
    private static final int ROUND_TRIP = 2;

    private DateRangeCalendarView calendar;
    private DateRangeCalendarView.SelectionMode selectionMode = DateRangeCalendarView.SelectionMode.Single;
    private boolean disableDaysAgo;
    private float textSizeTitle = 16, textSizeWeek = 12, textSizeDate = 14;
    private Integer selectedDateCircleColor;
    private OnRangeDateSelectedListener onRangeDateSelectedListener;
    private OnSingleDateSelectedListener onSingleDateSelectedListener;
    private boolean rangeConnected, singleConnected;
    private RangeDate initialStart, initialEnd;

    public void setSelectionMode(DateRangeCalendarView.SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
        apply();
    }

    public void setDisableDaysAgo(boolean disableDaysAgo) {
        this.disableDaysAgo = disableDaysAgo;
        apply();
    }

    public void setTextSizeTitle(float textSizeTitle) {
        this.textSizeTitle = textSizeTitle;
        apply();
    }

    public void setTextSizeWeek(float textSizeWeek) {
        this.textSizeWeek = textSizeWeek;
        apply();
    }

    public void setTextSizeDate(float textSizeDate) {
        this.textSizeDate = textSizeDate;
        apply();
    }

    public void setSelectedDateCircleColor(int color) {
        selectedDateCircleColor = color;
        apply();
    }

    public void setOnRangeDateSelectedListener(OnRangeDateSelectedListener listener) {
        onRangeDateSelectedListener = listener;
    }

    public void setOnSingleDateSelectedListener(OnSingleDateSelectedListener listener) {
        onSingleDateSelectedListener = listener;
    }

    public void setupRangeSelection() {
        rangeConnected = true;
    }

    public void setupSingleSelection() {
        singleConnected = true;
    }

    /**
     * In a round trip (tripMode 2) the picker opens with start to end marked (end may be null),
     * otherwise with the single date.
     */
    public void setInitialDates(int tripMode, RangeDate single, RangeDate start, RangeDate end) {
        initialStart = tripMode == ROUND_TRIP ? start : single;
        initialEnd = tripMode == ROUND_TRIP ? end : null;
        if (calendar != null)
            calendar.setSelectedDates(initialStart, initialEnd);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        calendar = new DateRangeCalendarView(inflater.getContext());
        calendar.setCalendarListener(new DateRangeCalendarView.CalendarListener() {
            @Override
            public void onDateSelected(RangeDate date) {
                if (singleConnected && onSingleDateSelectedListener != null)
                    onSingleDateSelectedListener.onSingleDateSelected(date);
            }

            @Override
            public void onDateRangeSelected(RangeDate startDate, RangeDate endDate) {
                if (rangeConnected && onRangeDateSelectedListener != null)
                    onRangeDateSelectedListener.onRangeDateSelected(startDate, endDate);
            }
        });
        apply();
        calendar.setSelectedDates(initialStart, initialEnd);
        return calendar;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        calendar = null;
    }

    private void apply() {
        if (calendar == null)
            return;
        calendar.setSelectionMode(selectionMode);
        calendar.setDisableDaysAgo(disableDaysAgo);
        calendar.setTextSizeTitle(textSizeTitle);
        calendar.setTextSizeWeek(textSizeWeek);
        calendar.setTextSizeDate(textSizeDate);
        if (selectedDateCircleColor != null)
            calendar.setSelectedDateCircleColor(selectedDateCircleColor);
    }
}
