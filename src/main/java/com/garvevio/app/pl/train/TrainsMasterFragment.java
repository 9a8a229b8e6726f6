/*
 * Base for the train results screens. onCreate reads the SearchCID argument and loads the matching
 * search from the SQLite cache, bindViews finds the shared views and sends detail-button clicks to
 * onClick, and bindSearchInfo writes the date, passenger and coupe summary. Subclasses must call
 * them in that order, since bindSearchInfo reads both the views and the loaded search.
 */
package com.garvevio.app.pl.train;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garvevio.app.bus.DateFormatter;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.TrainSearch;
import com.garvevio.model.service.enums.TrainCoupeType;

public class TrainsMasterFragment extends TrackedFragment {
    /**
     * Cache key of the current search; subclasses overwrite it when they save a changed search.
     */
    public long searchId;
    public TrainSearch searchRequest;
    public LinearLayout resultsContainer;
    public View detailButton;
    public MyButton searchButton;

    public MyTextView dateText, passengersText, coupeText;


    public void bindViews(View root) {
        resultsContainer = (LinearLayout) root.findViewById(R.id.resultsContainer);
        View groupView = root.findViewById(R.id.groupsContainer);

        detailButton = root.findViewById(R.id.btn_detail);
        // The listener is this fragment, so a subclass's onClick override receives detail clicks.
        detailButton.setOnClickListener(this);

        searchButton = (MyButton) root.findViewById(R.id.searchButton);

        dateText = (MyTextView) root.findViewById(R.id.date);
        passengersText = (MyTextView) root.findViewById(R.id.passengers);
        coupeText = (MyTextView) root.findViewById(R.id.btnCoupeType);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their defaults, 0 and null, and bindSearchInfo cannot
        // run, since it reads searchRequest.
        if (getArguments() != null) {
            searchId = getArguments().getLong("SearchCID");
            searchRequest = (TrainSearch) GeneralPLS
                    .loadFromSQLiteCache(searchId);
        }
    }


    public void bindSearchInfo() {
        dateText.setText(DateFormatter.formatSearchDates(searchRequest));
        // The count comes first, then a space and the localized passengers header.
        passengersText.setText(searchRequest.passengerCount + " " + getResources().getString(R.string.pls_search_passengers_header));
        coupeText.setText(GeneralPLS.getCoupeLabel(getContext(), TrainCoupeType.fromValue(searchRequest
                .coupeType)));
    }
}
