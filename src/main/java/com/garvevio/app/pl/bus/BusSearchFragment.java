/*
 * Implements a bus search form: origin and destination cities come from SearchActivity results,
 * and the departure date comes from a range date picker. Both picked places are written into the
 * first entry of destinations. On submit, validateInput marks bad fields with red borders, and
 * submitSearch builds a BusSearch and saves it to the SQLite cache. The returned id is then sent
 * to BusActivity as "SearchCID". lastSearch, suppressLast and flightType belong to
 * BaseSearchFragment. onCreate sets them from the EditMode and BusType arguments, and
 * onActivityCreated calls loadLastSearch and then, when suppressLast is true, fills the form
 * through prepareSearch.
 */
package com.garvevio.app.pl.bus;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.UsageEvents;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.NetworkChecker;
import com.garvevio.app.bus.ClickAction;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.DestinationManager;

import com.garvevio.app.R;
import com.garvevio.app.activities.BusActivity;
import com.garvevio.app.activities.SearchActivity;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.general.BaseSearchFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.BusSearch;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.data.flight.OriginDestInformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class BusSearchFragment extends BaseSearchFragment<BusSearch> implements View.OnClickListener {

    public MyTextView departDateText, destinationText,
            originText;

    public ImageView swapButton;

    public RelativeLayout returnLayout;

    public View originView, destinationView, dateView;

    /**
     * Only index 0 is ever read or written here. That single entry holds both the origin and the
     * destination of the one leg.
     */
    public List<OriginDestInformation> destinations;

    public BusSearchFragment() {
        this.destinations = new ArrayList<>();
        // This is the default product type; onCreate may replace it from the BusType argument.
        flightType = ProductType.Bus;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadLastSearch();

        if (suppressLast) prepareSearch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED, so a cancelled picker leaves the form
        // unchanged.
        if (resultCode == 0) return;
        // Request code 1 is the origin picker started from sourceLayout, and 2 is the destination
        // picker started from destinationLayout.
        if (requestCode == 1) {
            OriginDestInformation retData = new OriginDestInformation();

            // The existing entry is reused so that origin and destination end up in the same
            // object. Whichever picker returns first creates that entry.
            if (destinations.size() > 0)
                retData = destinations.get(0);
            else {
                // initial setup
                destinations.add(retData);
            }

            retData.OriginLocationAirPortCode = data.getStringExtra("Code");
            retData.OriginLocationCityCode = data.getStringExtra("CityCode");
            // The AllAirport flag is true only when the returned code starts with "$CT$". When the
            // code is null, the flag keeps its previous value.
            if (retData.OriginLocationAirPortCode != null)
                retData.OriginLocationAllAirport = retData.OriginLocationAirPortCode.startsWith("$CT$");
            retData.OriginLabel = data.getStringExtra("Title");
            retData.OriginCity = data.getStringExtra("City");
            // replace label
            originText.setText(retData.OriginLabel);

            originText.requestLayout();
        } else if (requestCode == 2) {
            OriginDestInformation retData = new OriginDestInformation();
            if (destinations.size() > 0) {
                retData = destinations.get(0);
            } else {
                // initial setup
                destinations.add(retData);
            }

            retData.DestinationLocationAirPortCode = data.getStringExtra("Code");
            retData.DestinationLocationCityCode = data.getStringExtra("CityCode");
            if (retData.DestinationLocationAirPortCode != null)
                retData.DestinationLocationAllAirport = retData.DestinationLocationAirPortCode.startsWith("$CT$");
            retData.DestinationLabel = data.getStringExtra("Title");
            retData.DestinationCity = data.getStringExtra("City");
            destinationText.setText(retData.DestinationLabel);

            destinationText.requestLayout();
            // The return row becomes visible only once a destination has been picked, or after
            // prepareSearch restores one.
            returnLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.okButton:
                // The order on submit is: validate, save, reload the last search, check the
                // network, log, then launch. Because saving comes before the connectivity check,
                // the search is already cached even when the device is offline.
                if (!validateInput()) {
                    GeneralPLS.showToastText(getResources().getString(R.string.fill_input), Toast.LENGTH_SHORT);
                    return;
                }

                long id = submitSearch();
                // saveToSQLiteCache returning zero or a negative id is treated as a failed save,
                // and nothing is launched.
                if (id <= 0) {
                    GeneralPLS.showErrorToast();
                    return;
                }

                loadLastSearch();
                // go to search
                if (!NetworkChecker.isConnected()) {
                    GeneralPLS.showToast(R.string.no_connection, Toast.LENGTH_SHORT);
                    return;
                }

                // SendLog
                UsageEvents usageEvents = new UsageEvents();
                usageEvents.logSearch();

                Intent i = new Intent(getActivity(), BusActivity.class);
                i.putExtra("SearchCID", id);
                // With CLEAR_TOP, if BusActivity is already in the task, the activities above it
                // are finished instead of a second copy being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.backImageView:
                dismiss();
                break;

            case R.id.sourceLayout:
                // Mode and DataFile carry resource ids, not strings. The picked city comes back in
                // onActivityResult under request code 1.
                Intent intent2 = new Intent(getActivity(), SearchActivity.class).putExtra("Mode", R.string.city_search).putExtra("DataFile", R.string.v);
                startActivityForResult(intent2, 1);
                break;

            case R.id.destinationLayout:
                Intent intent31 = new Intent(getActivity(), SearchActivity.class).putExtra("Mode", R.string.dest_city_search).putExtra("DataFile", R.string.v);
                startActivityForResult(intent31, 2);
                break;

            case R.id.departLayout:
                // The picker range runs from now until the same moment one year later.
                // validateInput and submitSearch later read departDateText's tag as epoch
                // milliseconds.
                Calendar finalCal = GregorianCalendar.getInstance();
                finalCal.add(Calendar.YEAR, 1);

                GeneralPLS.showRangeDatePicker(getActivity().getSupportFragmentManager(), departDateText, null, new Date(), finalCal.getTime(), new Date(), AppLocale.Persian, false, 0, false, new ClickAction() {
                    @Override
                    public void onClick(View v) {
                        // The callback only clears the red border that validateInput may have left
                        // on the date box.
                        dateView.setBackgroundResource(R.drawable.transparent_border_boxshape);
                    }
                });
                break;

            case R.id.swapImageView:
                // DestinationManager may return null; in that case the current destinations list
                // is kept.
                List<OriginDestInformation> resultDest = new DestinationManager(getContext(), (ImageView) view, destinations, originText, destinationText).swap();
                if (resultDest != null) destinations = resultDest;
                break;

            default:
                // Any other id, including returnLayout, goes to the base class handler.
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // EditMode turns on suppressLast. BusType is mapped through ProductType.fromValue and
            // falls back to the current flightType value when absent.
            suppressLast = getArguments().getBoolean("EditMode");
            flightType = ProductType.fromValue(getArguments().getInt("BusType", flightType.getValue()));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.train_search, container, false);

        bindViews(rootView);
        rootView.findViewById(R.id.departLayout).setOnClickListener(this);
        rootView.findViewById(R.id.okButton).setOnClickListener(this);

        originView = rootView.findViewById(R.id.sourceLayout);
        destinationView = rootView.findViewById(R.id.destinationLayout);
        dateView = rootView.findViewById(R.id.departLayout);

        originView.setOnClickListener(this);
        destinationView.setOnClickListener(this);
        dateView.setOnClickListener(this);

        swapButton = (ImageView) rootView.findViewById(R.id.swapImageView);

        swapButton.setOnClickListener(this);

        returnLayout = (RelativeLayout) rootView.findViewById(R.id.returnLayout);
        returnLayout.setOnClickListener(this);

        departDateText = (MyTextView) rootView.findViewById(R.id.departText);
        originText = (MyTextView) rootView.findViewById(R.id.sourceText);
        destinationText = (MyTextView) rootView.findViewById(R.id.destText);

        // The title bar and its back button are shown only when the fragment is displayed as a
        // dialog in edit mode.
        if (getShowsDialog() && suppressLast) {
            rootView.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.backImageView).setOnClickListener(this);
        }

        return rootView;

    }

    /**
     * Here this only resets the three boxes to their normal border. validateInput calls it first
     * so each round of checks starts from cleared borders.
     */
    @Override
    public void executeSearch() {
        originView.setBackgroundResource(R.drawable.transparent_border_boxshape);
        destinationView.setBackgroundResource(R.drawable.transparent_border_boxshape);
        dateView.setBackgroundResource(R.drawable.transparent_border_boxshape);
    }

    @Override
    public void prepareSearch() {
        // Any exception is logged and shown as an error toast instead of escaping, including an
        // empty destinations list or a null departDate in the saved search.
        try {
            if (this.lastSearch == null) return;
            // The form now works on the saved search's own list object, so later picks change that
            // list in place.
            destinations = ((BusSearch) this.lastSearch).destinationInformation;
            OriginDestInformation placeInfo = destinations.get(0);

            destinationText.setText(placeInfo.DestinationLabel);
            originText.setText(placeInfo.OriginLabel);
            originText.requestLayout();
            destinationText.requestLayout();

            departDateText.setText(DateFormatter.formatDate(((BusSearch) this.lastSearch).departDate));
            // The tag is stored as epoch milliseconds in a Long, the same form that validateInput
            // and submitSearch cast back.
            departDateText.setTag(((BusSearch) this.lastSearch).departDate.getTime());

            returnLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AppLogger.log("select last search failed", e.getMessage(), LogLevel.Error);
            GeneralPLS.showErrorToast();
        }
    }

    public boolean validateInput() {
        executeSearch();
        boolean isValid = true;
        // The departure is compared with midnight at the start of today, so any time today passes.
        // For example, at 15:00 a departure of 09:00 today is not before 00:00 today and is valid,
        // while any time yesterday fails. A missing tag also fails.
        if (departDateText.getTag() != null) {
            Date departDate = new Date((Long) departDateText.getTag());

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            if (departDate.before(c.getTime())) {
                dateView.setBackgroundResource(R.drawable.red_border_boxshape);
                isValid = false;
            }
        } else {
            dateView.setBackgroundResource(R.drawable.red_border_boxshape);
            isValid = false;
        }

        // None of the checks returns early, so every invalid field gets its red border in a single
        // pass.
        if (originText.getText().toString().isEmpty()) {
            originView.setBackgroundResource(R.drawable.red_border_boxshape);
            isValid = false;
        }

        if (destinationText.getText().toString().isEmpty()) {
            destinationView.setBackgroundResource(R.drawable.red_border_boxshape);
            isValid = false;
        }

        // Identical codes are flagged on both boxes. For example, origin "X" and destination "X"
        // fail. The check is skipped when the origin code is null.
        if (!destinations.isEmpty() && destinations.get(0).OriginLocationAirPortCode != null
                && destinations.get(0).OriginLocationAirPortCode.equals(destinations.get(0).DestinationLocationAirPortCode)) {
            originView.setBackgroundResource(R.drawable.red_border_boxshape);
            destinationView.setBackgroundResource(R.drawable.red_border_boxshape);
            isValid = false;
        }

        // An empty list marks both boxes. Otherwise a null OriginCity or DestinationCity marks
        // only its own box.
        if (destinations.size() == 0) {
            originView.setBackgroundResource(R.drawable.red_border_boxshape);
            destinationView.setBackgroundResource(R.drawable.red_border_boxshape);
            isValid = false;
        } else {
            if (destinations.get(0).OriginCity == null) {
                originView.setBackgroundResource(R.drawable.red_border_boxshape);
                isValid = false;
            }

            if (destinations.get(0).DestinationCity == null) {
                destinationView.setBackgroundResource(R.drawable.red_border_boxshape);
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * This assumes validateInput has already passed: casting a null date tag to Long and unboxing
     * it would throw. busType and searchType both receive flightType's value.
     */
    public long submitSearch() {
        lastSearch = new BusSearch();
        ((BusSearch) lastSearch).destinationInformation = destinations;
        ((BusSearch) lastSearch).busType = flightType.getValue();
        ((BusSearch) lastSearch).searchType = flightType.getValue();
        Date d = new Date((Long) departDateText.getTag());
        ((BusSearch) lastSearch).departDate = d;

        return GeneralPLS.saveToSQLiteCache(lastSearch, flightType);
    }

}
