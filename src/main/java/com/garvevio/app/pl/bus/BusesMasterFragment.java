/*
 * Base for bus result screens: onCreate reads the SearchCID argument and loads the matching
 * BusSearch from the SQLite cache, and bindViews, which subclasses call from onCreateView, finds
 * the shared views and routes continue clicks to onClick.
 */
package com.garvevio.app.pl.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyButton;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.BusSearch;

public class BusesMasterFragment extends TrackedFragment {
    public long searchCid;
    public BusSearch search;

    public LinearLayout tabContainer;
    public View footerView;
    public MyButton searchButton;
    public View continueButton;


    /**
     * Clicks on continueButton go to this fragment's onClick, which subclasses override to handle
     * them.
     */
    public void bindViews(View view) {

        tabContainer = (LinearLayout) view.findViewById(R.id.tabs);
        footerView = view.findViewById(R.id.footer);
        searchButton = (MyButton) view.findViewById(R.id.searchButton);
        continueButton = view.findViewById(R.id.continueButton);
        continueButton.setOnClickListener(this);

        MyTextView routeText = (MyTextView) view.findViewById(R.id.route_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, searchCid stays 0 and search stays null.
        if (getArguments() != null) {
            searchCid = getArguments().getLong("SearchCID");
            search = (BusSearch) GeneralPLS.loadFromSQLiteCache(searchCid);
        }

    }
}
