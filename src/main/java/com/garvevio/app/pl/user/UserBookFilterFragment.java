/*
 * Shows a bottom sheet that collects a booking filter from a PNR field and two spinners and hands
 * it to the parent UserBooksFragment. setupDialog binds the views, restores a filter passed as
 * JSON, and hides the flight type row for buses. On search, bookType decides whether a flight
 * filter or a bus filter is built, and the sheet then closes.
 */
package com.garvevio.app.pl.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MySpinner;
import com.garvevio.model.service.Account.UserFlightBookFilterModel;
import com.garvevio.model.service.Bus.BusBookFilterModel;
import com.garvevio.model.service.enums.FlightBookUserStatus;
import com.garvevio.model.service.enums.FlightType;

public class UserBookFilterFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    public MyEditText pnrEdit;
    public MySpinner flightTypeSpinner, statusSpinner;
    public UserFlightBookFilterModel filter;
    public MyButton searchButton;
    public String filterJson, bookType;

    public UserBookFilterFragment(){}

    /**
     * The same row layout is used for the closed spinner and for its dropdown.
     */
    public void populateSpinner(MySpinner spinner, String[] list){
        ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.row_spinner, list);
        adapter.setDropDownViewResource(R.layout.row_spinner);
        spinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.searchButton:
                UserFlightBookFilterModel flightFilter = new UserFlightBookFilterModel();
                BusBookFilterModel busFilter = new BusBookFilterModel();
                // bookType is compared with the nav_flights string, so every other value, buses
                // included, takes the bus branch.
                if(bookType.equals(getResources().getString(R.string.nav_flights))){
                    flightFilter.PNR = pnrEdit.getText().toString();
                    // Position 0 means no flight type filter; any other position is passed
                    // directly as the enum value, so the array order must match FlightType's
                    // values.
                    if(flightTypeSpinner.getSelectedItemPosition() == 0) flightFilter.FlightType = null;
                    else flightFilter.FlightType = FlightType.fromValue(flightTypeSpinner.getSelectedItemPosition());
                    // Position 0 means any status; otherwise the value is the position minus one,
                    // so position 3 selects status value 2.
                    if(statusSpinner.getSelectedItemPosition() == 0) flightFilter.Status = null;
                    else flightFilter.Status = FlightBookUserStatus.fromValue(statusSpinner.getSelectedItemPosition() - 1);
                } else {
                    busFilter.PNR = pnrEdit.getText().toString();
                    if(statusSpinner.getSelectedItemPosition() == 0) busFilter.Status = null;
                    else busFilter.Status = FlightBookUserStatus.fromValue(statusSpinner.getSelectedItemPosition() - 1);
                    // Set to null so the call below passes busFilter instead.
                    flightFilter = null;
                }
                ((UserBooksFragment)getParentFragment()).applyFilter(flightFilter != null ? flightFilter : busFilter);
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content is built in setupDialog, so view creation is left to the superclass.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_user_book_filter_bottomsheet, null);
        dialog.setContentView(contentView);
        pnrEdit = (MyEditText) contentView.findViewById(R.id.pnrEdit);
        flightTypeSpinner = (MySpinner) contentView.findViewById(R.id.flightTypeSpinner);
        statusSpinner = (MySpinner) contentView.findViewById(R.id.statusSpinner);
        searchButton = (MyButton) contentView.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);
        populateSpinner(flightTypeSpinner, getResources().getStringArray(R.array.flight_type_inbound_list));
        populateSpinner(statusSpinner, getResources().getStringArray(R.array.stauses_list));
        filter = new UserFlightBookFilterModel();
        // Arguments are required here because they are read without a null check. The saved filter
        // is always parsed as a flight filter model, bus bookings included.
        filterJson = getArguments().getString("Filter");
        if(filterJson != null){
            filter = (new Gson()).fromJson(filterJson, UserFlightBookFilterModel.class);
            if(filter == null) filter = new UserFlightBookFilterModel();
            pnrEdit.setText(filter.PNR);
            if(filter.FlightType != null) flightTypeSpinner.setSelection(filter.FlightType.getValue());
            // Mirrors the search mapping: status value 2 restores position 3, and a flight type
            // value is used directly as its position.
            if(filter.Status != null) statusSpinner.setSelection(filter.Status.getValue() + 1);
        }
        Bundle args = getArguments();
        if(args != null) {
            // BookType must be present, because equals is called on it here and in onClick. For
            // the nav_buses value the flight type row is hidden, leaving PNR and status.
            bookType = args.getString("BookType");
            if(bookType.equals(getResources().getString(R.string.nav_buses))) {
                contentView.findViewById(R.id.flightTypeTable).setVisibility(View.GONE);
            }
        }
    }

}
