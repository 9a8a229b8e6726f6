/*
 * A fragment that lets the user pick a departure date and, in round-trip mode, a return date, then
 * reports them to a DateSelectionListener when Apply is pressed. It can be shown as a dialog or
 * embedded, and it is configured through DatePickerBuilder or the public fields before its views
 * exist. onCreateView binds the views, and onActivityCreated fills the title and labels and calls
 * updateTab to show one picker. updateTab uses either the platform DatePicker or the
 * PersianDatePicker, chosen by the active tab's locale, or it embeds a calendar fragment when
 * inlineMode is off. Every picker callback converts its arguments to a Date and funnels it into
 * selectDate. selectDate writes to departureDate or returnDate according to selectedTab and
 * refreshes the matching label.
 */
package com.garvevio.app.pl.general;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevio.app.bus.DateSelectionListener;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.TypefaceProvider;
import com.garvevio.app.bus.types.DateFormatType;
import com.garvevio.app.bus.PersianDate;
import common.menu.drawable.MenuDrawable;

import com.balysv.materialmenu.MaterialMenuView;
import com.garvevio.app.R;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.service.enums.TripMode;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.rey.material.widget.DatePicker;
import com.sardari.daterangepicker.customviews.DateRangeCalendarView;

import common.range.calendar.model.RangeDate;
import common.persian.calendar.util.PersianDateCalendar;
import external.persian.date.model.GregorianDate;

import ir.hamsaa.persiandatepicker.PersianDatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Five picker-callback interfaces are implemented. The Persian and wdullaer dialogs use onDateSet,
 * the PersianDatePicker uses the three-int onDateChanged, the other library uses the six-int
 * onDateChanged, and the platform picker uses the DatePicker overload.
 */
@SuppressLint("ValidFragment")
public class MyDatePicker extends TrackedFragment implements DatePickerDialog.OnDateSetListener,
        DatePicker.OnDateChangedListener, com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener,
        android.widget.DatePicker.OnDateChangedListener, PersianDatePicker.OnDateChangedListener {

    public MyTextView departureView, returnView, titleView;
    public MyButton localeButton;
    public PersianDatePicker persianPicker;
    public View calendarContainer, footerView;
    public android.widget.DatePicker englishPicker;
    /**
     * Decides whether the return label is shown and whether the embedded calendar uses single or
     * range selection. It defaults to Oneway.
     */
    public TripMode tripMode = TripMode.Oneway;
    /**
     * In inline mode, updateTab and the Apply check read minDate and maxDate without null checks,
     * so both must be set before the picker is shown.
     */
    public Date departureDate, minDate, maxDate, returnDate;
    /**
     * locale belongs to the departure tab and returnLocale to the return tab. The locale button
     * toggles each one separately, and each is passed back to the listener beside its date.
     */
    public AppLocale locale = AppLocale.Persian, returnLocale = AppLocale.Persian;
    public MyTextView errorView;
    public DateSelectionListener listener;
    /**
     * Passed back unchanged in both listener callbacks, so one listener can tell several pickers
     * apart.
     */
    public int requestCode;
    /**
     * When textEnabled is false, the footer is hidden and both update*Text methods return at once.
     * inlineMode chooses the on-screen pickers instead of the embedded calendar fragment.
     */
    public boolean textEnabled = true, inlineMode;
    /**
     * A null id is replaced with a default on first use, the title in onActivityCreated and the
     * labels in the update*Text methods. After that the id stays set.
     */
    public Integer titleResId, departureLabelResId, returnLabelResId;
    /**
     * 0 means the departure tab and any other value means the return tab. selectDate stores into
     * the date that belongs to this tab.
     */
    public int selectedTab = 0;

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The Persian year, month and day are turned into an instant by PersianDateCalendar.
        // selectDate then truncates it and stores it for the current tab.
        PersianDateCalendar cal = new PersianDateCalendar();
        cal.setPersianDate(year, month, day);
        selectDate(cal.getTime());
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Calendar.set keeps the current time of day and treats month as zero-based, so 2 means
        // March. The later clearTimeOfDay inside selectDate brings the result to midnight.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        selectDate(cal.getTime());
    }

    /**
     * Mutates the caller's Date in place, so a Date given to any setter here changes for the
     * caller too. Milliseconds are cleared as well. Null is ignored.
     */
    public final void clearTimeOfDay(Date date) {
        if (date == null)
            return;

        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        // Date has no millisecond setter, so a Calendar round trip clears them. For example,
        // 14:35:12.480 becomes 00:00:00.000 of the same local day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.MILLISECOND, 0);
        date.setTime(cal.getTimeInMillis());
    }

    @Override
    public void onDateChanged(int newYear, int newMonth, int newDay) {
        // GregorianDate converts the PersianDatePicker's year, month and day into a Date. That
        // Date is stored, and then the error text is shown while it lies outside the min-max
        // range.
        GregorianDate date = new GregorianDate();
        date.setPersianDate(newYear, newMonth, newDay);
        Date d = date.getTime();
        selectDate(d);
        // Both bounds are inclusive. setMinDate puts minDate at midnight and setMaxDate puts
        // maxDate at 23:59:59, so a pick of the 10th at 00:00 passes when maxDate is the 10th.
        if (d.compareTo(minDate) >= 0 && d.compareTo(maxDate) <= 0)
            errorView.setVisibility(View.GONE);
        else
            errorView.setVisibility(View.VISIBLE);
    }

    public void setListener(DateSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets both tabs to the same locale. The builder's setDepartureDateAndLocale and
     * setReturnDateAndLocale each set only one locale, so the order of calls decides which value
     * stays.
     */
    public void setLocale(AppLocale locale) {
        this.locale = locale;
        this.returnLocale = locale;
    }

    public void setTripMode(TripMode tripMode) {
        this.tripMode = tripMode;
    }

    /**
     * Stores the date only. Unlike setDates, it does not refresh the label.
     */
    public void setDepartureDate(Date departureDate) {
        clearTimeOfDay(departureDate);
        this.departureDate = departureDate;
    }

    public void setReturnDate(Date returnDate) {
        clearTimeOfDay(returnDate);
        this.returnDate = returnDate;
    }

    /**
     * Called by the range-calendar callback. Only the departure date is truncated here, and the
     * return date is stored as given and only while tripMode is RoundTrip.
     */
    public final void setDates(Date departure, Date ret) {
        clearTimeOfDay(departure);
        this.departureDate = departure;
        updateDepartureText();

        if (tripMode == TripMode.RoundTrip) {
            returnDate = ret;
            updateReturnText();
        }
    }

    public void setMinDate(Date minDate) {
        clearTimeOfDay(minDate);
        this.minDate = minDate;
    }

    public void setMaxDate(Date maxDate) {
        // Moves maxDate to the last second of its day so the whole day passes the compareTo
        // checks. Milliseconds keep their old value.
        if (maxDate != null) {
            maxDate.setHours(23);
            maxDate.setMinutes(59);
            maxDate.setSeconds(59);
        }
        this.maxDate = maxDate;
    }

    @Override
    public void replaceFragment(Fragment fragment, int target) {
        // updateTab hides calendarContainer first, so it has to be made visible again here before
        // the calendar fragment is placed inside it.
        calendarContainer.setVisibility(View.VISIBLE);
        super.replaceFragment(fragment, target);
    }

    @Override
    public void onDateChanged(int oldDay, int oldMonth, int oldYear, int newDay, int newMonth, int newYear) {
        Calendar cal = Calendar.getInstance();
        // This library reports day, month, year in that order, and only the new values are used.
        // The month goes to Calendar as a zero-based value.
        cal.set(newYear, newMonth, newDay);
        selectDate(cal.getTime());
    }

    /**
     * Every setter writes straight into the single MyDatePicker that the builder created, so build
     * returns that same instance each time it is called.
     */
    public static class DatePickerBuilder {
        public MyDatePicker picker = new MyDatePicker();

        public DatePickerBuilder setTitleResId(Integer titleResId) {
            picker.titleResId = titleResId;
            return this;
        }

        public DatePickerBuilder setDepartureDateAndLocale(Date date, AppLocale locale) {
            picker.setDepartureDate(date);
            // Sets only the departure locale. A later setLocale call would overwrite both locales.
            picker.locale = locale;
            return this;
        }

        public DatePickerBuilder setMinDate(Date date) {
            picker.setMinDate(date);
            return this;
        }

        public DatePickerBuilder setMaxDate(Date date) {
            picker.setMaxDate(date);
            return this;
        }

        public DatePickerBuilder setTripMode(TripMode mode) {
            picker.setTripMode(mode);
            return this;
        }

        public DatePickerBuilder setReturnDateAndLocale(Date date, AppLocale locale) {
            picker.setReturnDate(date);
            // Sets only returnLocale. setReturnDate truncates the given Date in place.
            picker.returnLocale = locale;
            return this;
        }

        public DatePickerBuilder setTextEnabled(boolean textEnabled) {
            picker.textEnabled = textEnabled;
            return this;
        }

        public DatePickerBuilder setInlineMode(boolean inlineMode) {
            picker.inlineMode = inlineMode;
            return this;
        }

        public DatePickerBuilder setDepartureLabelResId(Integer departureLabelResId) {
            picker.departureLabelResId = departureLabelResId;
            return this;
        }

        public DatePickerBuilder setReturnLabelResId(Integer returnLabelResId) {
            picker.returnLabelResId = returnLabelResId;
            return this;
        }

        public DatePickerBuilder setSelectedTab(int selectedTab) {
            picker.selectedTab = selectedTab;
            return this;
        }

        public DatePickerBuilder setLocale(AppLocale locale) {
            picker.setLocale(locale);
            return this;
        }

        public DatePickerBuilder setRequestCode(int requestCode) {
            picker.requestCode = requestCode;
            return this;
        }

        public MyDatePicker build(DateSelectionListener listener) {
            // Attaches the listener that Apply will call.
            picker.setListener(listener);
            return picker;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before any content is added to the window, so the title bar is
        // removed right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The default title depends on tripMode and is decided here, after all the builder
        // settings have been applied.
        if (titleResId == null)
            titleResId = tripMode == TripMode.RoundTrip ? R.string.title_select_date : R.string.title_select_departure_date;

        titleView.setText(titleResId);

        // Labels and the first tab are drawn only after onCreateView has bound the views they use.
        updateDepartureText();
        updateReturnText();
        updateTab(selectedTab);
    }

    @SuppressLint("NewApi")
    public final void updateTab(int index) {
        // Records the tab so that selectDate and the locale button act on it.
        selectedTab = index;
        AppLocale selectedLocale = null;
        Date date = null;
        TextView view;

        if (index == 0) {
            view = departureView;
            selectedLocale = locale;
            date = departureDate;
        } else {
            view = returnView;
            selectedLocale = returnLocale;
            // The return tab starts from the return date when one is set, and from the departure
            // date otherwise.
            date = departureDate;

            if (returnDate != null)
                date = returnDate;
        }

        view.setTextColor(getResources().getColor(R.color.white));
        // All three containers are hidden so that only the one chosen below ends up visible.
        englishPicker.setVisibility(View.GONE);
        persianPicker.setVisibility(View.GONE);
        calendarContainer.setVisibility(View.GONE);

        if (inlineMode) {
            MyButton button;
            // English shows the platform picker and Persian shows the Persian picker. The button
            // label names the other locale, which a tap switches to.
            switch (selectedLocale) {
                case English:
                    button = localeButton;

                    Calendar cal = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, which matches what DatePicker.init expects.
                    cal.setTime(date);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int month = cal.get(Calendar.MONTH);
                    int year = cal.get(Calendar.YEAR);

                    // init registers this fragment, so changes arrive in the DatePicker overload
                    // of onDateChanged at the end of the class.
                    englishPicker.init(year, month, day, this);
                    ((android.widget.DatePicker) englishPicker).setMaxDate(maxDate.getTime());
                    ((android.widget.DatePicker) englishPicker).setMinDate(minDate.getTime());

                    englishPicker.setVisibility(View.VISIBLE);
                    button.setText(R.string.button_locale_persian);
                    break;
                case Persian:
                    button = localeButton;
                    persianPicker.setDisplayDate(date);

                    // The Persian picker receives only year limits, taken from the Persian years
                    // of minDate and maxDate. Day-level checks are left to onDateChanged and the
                    // Apply handler.
                    PersianDate md = new PersianDate(minDate);
                    persianPicker.setMinYear(md.getYear());
                    PersianDate mx = new PersianDate(maxDate);
                    persianPicker.setMaxYear(mx.getYear());
                    persianPicker.setTypeFace(TypefaceProvider.getTypeface(getContext()));
                    persianPicker.setBackgroundColor(getResources().getColor(R.color.primaryColorLight));

                    persianPicker.setVisibility(View.VISIBLE);
                    button.setText(R.string.button_locale_english);
                    break;
            }
        } else {
            // When not in inline mode, a calendar fragment is embedded into frame_calendar instead
            // of using the inline pickers.
            com.sardari.daterangepicker.dialog.DatePickerDialog datePickerDialog = new com.sardari.daterangepicker.dialog.DatePickerDialog();

            datePickerDialog.setSelectionMode(DateRangeCalendarView.SelectionMode.Single);
            datePickerDialog.setDisableDaysAgo(true);
            datePickerDialog.setTextSizeTitle(16.0F);
            datePickerDialog.setTextSizeWeek(12.0F);
            datePickerDialog.setTextSizeDate(14.0F);

            if (tripMode == TripMode.RoundTrip) {
                // Both labels are cleared until the range callback fills them again through
                // setDates.
                departureView.setText("");
                returnView.setText("");
                datePickerDialog.setSelectionMode(DateRangeCalendarView.SelectionMode.Range);
                datePickerDialog.setOnRangeDateSelectedListener(new com.sardari.daterangepicker.dialog.DatePickerDialog.OnRangeDateSelectedListener() {
                    @Override
                    public void onRangeDateSelected(RangeDate start, RangeDate end) {
                        // Both ends pass through DateFormatter.normalize. setDates then stores
                        // them as departure and return whatever selectedTab is.
                        setDates(DateFormatter.normalize(start.getTime()),
                                DateFormatter.normalize(end.getTime()));
                    }
                });
                datePickerDialog.setupRangeSelection();
            }

            if (tripMode == TripMode.Oneway) {
                datePickerDialog.setSelectionMode(DateRangeCalendarView.SelectionMode.Single);
                datePickerDialog.setOnSingleDateSelectedListener(new com.sardari.daterangepicker.dialog.DatePickerDialog.OnSingleDateSelectedListener() {
                    @Override
                    public void onSingleDateSelected(RangeDate date) {
                        // A single pick goes through selectDate, so it lands in the date of the
                        // current tab.
                        selectDate(DateFormatter.normalize(date.getTime()));
                    }
                });
                datePickerDialog.setupSingleSelection();
            }

            datePickerDialog.setSelectedDateCircleColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
            // The Persian month from PersianDate is passed in minus one, so month 7 goes in as 6.
            RangeDate startDate = new RangeDate();
            RangeDate endDate = new RangeDate();
            RangeDate singleDate = new RangeDate();

            if (tripMode == TripMode.RoundTrip) {
                PersianDate departurePerDate = new PersianDate(departureDate);
                startDate.setPersianDate(departurePerDate.getYear(), departurePerDate.getMonth() - 1, departurePerDate.getDay());

                if (returnDate != null) {
                    PersianDate returnPerDate = new PersianDate(returnDate);
                    endDate.setPersianDate(returnPerDate.getYear(), returnPerDate.getMonth() - 1, returnPerDate.getDay());
                } else {
                    // With no return date, endDate is passed as null instead of as an empty
                    // RangeDate.
                    endDate = null;
                }
            }

            if (tripMode == TripMode.Oneway) {
                PersianDate departurePerDate = new PersianDate(departureDate);
                singleDate.setPersianDate(departurePerDate.getYear(), departurePerDate.getMonth() - 1, departurePerDate.getDay());
            }
            // The fragment is attached before setInitialDates runs. All three RangeDates are
            // passed, and the ones the current mode does not fill stay fresh objects.
            replaceFragment(datePickerDialog, R.id.frame_calendar);

            datePickerDialog.setInitialDates(tripMode.getValue(), singleDate, startDate, endDate);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_date_picker, container, false);

        titleView = (MyTextView) view.findViewById(R.id.tv_calendar_title);
        departureView = (MyTextView) view.findViewById(R.id.tv_departure);
        returnView = (MyTextView) view.findViewById(R.id.tv_return);
        localeButton = (MyButton) view.findViewById(R.id.btn_locale);

        // Taps on the labels, the locale button, Apply and the back arrow all go to onClick.
        departureView.setOnClickListener(this);
        returnView.setOnClickListener(this);
        localeButton.setOnClickListener(this);

        // Apply button
        view.findViewById(R.id.btn_apply).setOnClickListener(this);

        // Back arrow closes the picker
        MaterialMenuView materialMenu = (MaterialMenuView) view.findViewById(R.id.material_menu_pdp);
        materialMenu.setState(MenuDrawable.IconState.ARROW);
        view.findViewById(R.id.material_menu_pdp).setOnClickListener(this);

        englishPicker = (android.widget.DatePicker) view.findViewById(R.id.english_date_picker);
        persianPicker = (PersianDatePicker) view.findViewById(R.id.persian_date_picker);
        // Changes in the Persian picker reach the three-int onDateChanged. The platform picker
        // gets its listener only later, in updateTab.
        persianPicker.setOnDateChangedListener(this);
        calendarContainer = view.findViewById(R.id.frame_calendar);
        footerView = view.findViewById(R.id.ll_calendar_footer);

        // With text disabled, the footer holding the labels is hidden.
        if (!textEnabled)
            footerView.setVisibility(View.GONE);

        errorView = (MyTextView) view.findViewById(R.id.tv_error);

        return view;
    }


    public final void selectDate(Date date) {
        // The Date is truncated in place before it is stored. Only the label of the tab it went
        // into is refreshed.
        clearTimeOfDay(date);
        if (selectedTab == 0) {
            departureDate = date;
            updateDepartureText();
        } else {
            returnDate = date;
            updateReturnText();
        }
    }

    public final void updateDepartureText() {
        if (!textEnabled)
            return;

        String departureText;
        if (departureLabelResId == null)
            departureLabelResId = R.string.label_departure;
        // The label resource is a format string with a single argument: the date formatted in the
        // departure locale, or the not-selected text.
        if (departureDate != null)
            departureText = getString(departureLabelResId, DateFormatter.format(departureDate, DateFormatType.SimpleDate, locale));
        else
            departureText = getString(departureLabelResId, getString(R.string.label_not_selected));

        departureView.setText(departureText);
    }

    public final void updateReturnText() {
        if (!textEnabled)
            return;

        // The return label is visible only in round-trip mode and is hidden in every other mode.
        if (tripMode == TripMode.RoundTrip) {
            returnView.setVisibility(View.VISIBLE);

            String returnText;
            if (returnLabelResId == null)
                returnLabelResId = R.string.label_return;
            if (returnDate != null) {
                returnText = getString(returnLabelResId, DateFormatter.format(returnDate, DateFormatType.SimpleDate, returnLocale));
                // The return label also carries the return Date as its view tag.
                returnView.setTag(returnDate);
            } else
                returnText = getString(returnLabelResId, getString(R.string.label_not_selected));

            returnView.setText(returnText);
        } else {
            returnView.setVisibility(View.GONE);
        }
    }

    @Override
    public int show(FragmentTransaction fragmentTransaction, String s) {
        return super.show(fragmentTransaction, s);
    }

    @Override
    public void show(FragmentManager fragmentManager, String s) {
        super.show(fragmentManager, s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_locale:
                // Flips only the current tab's locale. updateTab then swaps the visible picker and
                // the button text.
                if (selectedTab == 0)
                    locale = locale == AppLocale.Persian ? AppLocale.English : AppLocale.Persian;
                else
                    returnLocale = returnLocale == AppLocale.Persian ? AppLocale.English : AppLocale.Persian;

                updateTab(selectedTab);
                break;
            case R.id.tv_departure:
                updateTab(0);
                break;
            case R.id.tv_return:
                updateTab(1);
                break;
            case R.id.material_menu_pdp: // close button
                // Closes without calling the listener. The dialog is dismissed when the fragment
                // is shown as one, otherwise the host activity handles it as a back press.
                if (this.getDialog() != null)
                    this.getDialog().dismiss();
                else if (this.getActivity() != null)
                    this.getActivity().onBackPressed();
                break;
            case R.id.btn_apply:
                // This check runs only in inline mode and only on departureDate. For example, with
                // minDate on the 5th at 00:00, a departure on the 4th shows the error and leaves
                // the picker open.
                if (inlineMode && departureDate != null &&
                        (departureDate.compareTo(minDate) < 0 || departureDate.compareTo(maxDate) > 0)) {
                    errorView.setVisibility(View.VISIBLE);
                    return;
                }
                // With no listener set, the picker still closes without reporting anything.
                if (listener != null) {
                    if (tripMode == TripMode.RoundTrip) {
                        // A round trip without a return date shows a toast and keeps the picker
                        // open.
                        if (returnDate == null) {
                            Toast.makeText(getContext(), getResources().getString(R.string.select_return_date),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // In round-trip mode both callbacks fire: onDateRangeSelected first, then
                        // onDateSelected with the departure date.
                        listener.onDateRangeSelected(requestCode, departureDate, locale, returnDate, returnLocale);
                    }
                    listener.onDateSelected(requestCode, departureDate, locale);
                }
                // Closes the same way as the back arrow, after the listener has been notified.
                if (this.getDialog() != null)
                    this.getDialog().dismiss();
                else if (this.getActivity() != null)
                    this.getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onDateChanged(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // The platform picker passes monthOfYear zero-based, which is the form Calendar.set
        // expects.
        cal.set(year, monthOfYear, dayOfMonth);
        selectDate(cal.getTime());
    }
}
