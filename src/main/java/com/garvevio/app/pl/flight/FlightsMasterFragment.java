/*
 * Base for flight result screens, holding the loaded search and the shared header and result
 * views. onCreate reads "SearchCID" from the arguments, loads the FlightSearch from the SQLite
 * cache and publishes it to FlightSearchState. initViews binds the views, and updateHeader fills
 * the subtitle texts from searchParams, so onCreate must run before either of them.
 */
package com.garvevio.app.pl.flight;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garvevio.app.bus.DateFormatter;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.FlightSearch;
import com.garvevio.model.service.enums.CabinType;
import com.garvevio.model.service.enums.FlightType;

public class FlightsMasterFragment extends TrackedFragment
{
    public FlightSearch searchParams;
    public long searchCid;
    public LinearLayout resultContainer;
    public View divider;
    public MyButton actionButton;
    public MyTextView dateText;
    public MyTextView passengerText;
    public MyTextView cabinText;
    public View detailButton;

    public void initViews(View v)
    {
        resultContainer = v.findViewById(R.id.resultContainer);
        divider = v.findViewById(R.id.divider);

        actionButton = (MyButton) v.findViewById(R.id.actionButton);

        detailButton = v.findViewById(R.id.detailButton);
        // Registers this fragment as the listener, so a subclass's onClick override receives
        // detailButton clicks.
        detailButton.setOnClickListener(this);

        dateText = v.findViewById(R.id.subtitleLeft);
        passengerText = v.findViewById(R.id.subtitleMiddle);
        cabinText = v.findViewById(R.id.subtitleRight);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // The base class does nothing for detailButton beyond passing the click on.
            case R.id.detailButton:
                break;
        }
        super.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // The id defaults to 0 when the key is absent. Only a non-null loaded search is
            // published to FlightSearchState.
            searchCid = getArguments().getLong("SearchCID");
            searchParams = (FlightSearch) GeneralPLS.loadFromSQLiteCache(searchCid);
            if (searchParams != null)
                FlightSearchState.set(searchParams);
        }
    }

    public void updateHeader()
    {
        dateText.setText(DateFormatter.formatSearchDates(searchParams));
        passengerText.setText(searchParams.getPassengers() + " " + getResources().getString(R.string.lbl_passenger));
        // Non-domestic searches show the cabin label. Domestic searches hide the cabin text's
        // parent view.
        if (searchParams.flightType != FlightType.DomesticFlight.getValue())
        {
            cabinText.setText(GeneralPLS.getCabinLabel(getActivity(), CabinType.fromValue(searchParams.flightClass)));
        }
        else
        {
            ((View) cabinText.getParent()).setVisibility(View.GONE);
        }
    }
}
