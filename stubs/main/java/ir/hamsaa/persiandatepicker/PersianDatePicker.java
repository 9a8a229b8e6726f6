package ir.hamsaa.persiandatepicker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.util.Date;

/**
 * Stand-in for the hamsaa Persian date picker view (the library is not served): three wheels for
 * the Persian year, month and day, the years bounded by setMinYear/setMaxYear. Every change of a
 * wheel is reported to the OnDateChangedListener with the month zero-based (0 is Farvardin), as
 * PersianCalendar.setPersianDate takes it. The conversion is PersianCalendar's.
 */
public class PersianDatePicker extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(int newYear, int newMonth, int newDay);
    }

    private static final String[] MONTH_NAMES = new String[12];

    static {
        PersianCalendar calendar = new PersianCalendar();
        for (int m = 0; m < 12; m++) {
            calendar.setPersianDate(1400, m, 1);
            MONTH_NAMES[m] = calendar.getPersianMonthName();
        }
    }

    private final NumberPicker yearPicker, monthPicker, dayPicker;
    private OnDateChangedListener listener;
    private int minYear, maxYear;

    public PersianDatePicker(Context context) {
        this(context, null);
    }

    public PersianDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        dayPicker = addPicker(context);
        monthPicker = addPicker(context);
        yearPicker = addPicker(context);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(MONTH_NAMES);

        PersianCalendar today = new PersianCalendar();
        minYear = today.getPersianYear() - 100;
        maxYear = today.getPersianYear() + 100;
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(maxYear);
        show(today.getPersianYear(), today.getPersianMonth(), today.getPersianDay());

        NumberPicker.OnValueChangeListener changed = (picker, oldValue, newValue) -> {
            updateDayRange();
            if (listener != null)
                listener.onDateChanged(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        };
        yearPicker.setOnValueChangedListener(changed);
        monthPicker.setOnValueChangedListener(changed);
        dayPicker.setOnValueChangedListener(changed);
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDayRange() {
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(PersianCalendar.getDaysInMonth(yearPicker.getValue(), monthPicker.getValue()));
    }

    private void show(int year, int month, int day) {
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        updateDayRange();
        dayPicker.setValue(day);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the Persian date of the given day; the listener is not told.
     */
    public void setDisplayDate(Date date) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTime(date);
        int year = calendar.getPersianYear();
        if (year < minYear)
            setMinYear(year);
        if (year > maxYear)
            setMaxYear(year);
        show(year, calendar.getPersianMonth(), calendar.getPersianDay());
    }

    public void setMinYear(int minYear) {
        this.minYear = minYear;
        yearPicker.setMinValue(minYear);
        updateDayRange();
    }

    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        yearPicker.setMaxValue(maxYear);
        updateDayRange();
    }

    public void setTypeFace(Typeface typeface) {
        for (NumberPicker picker : new NumberPicker[]{yearPicker, monthPicker, dayPicker})
            for (int i = 0; i < picker.getChildCount(); i++) {
                View child = picker.getChildAt(i);
                if (child instanceof TextView)
                    ((TextView) child).setTypeface(typeface);
            }
    }
}
