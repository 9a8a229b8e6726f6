/*
 * Shows a tappable bar that sums up the most recent search of one product type, and lets
 * subclasses run that search again. A subclass must call bindViews with its inflated view before
 * loadLastSearch, because loading writes into the three views that bindViews finds. flightType
 * must also be set first, since it picks which cached search is read. Tapping the bar calls
 * prepareSearch and then executeSearch, and subclasses supply both.
 */
package com.garvevio.app.pl.general;

import android.view.View;
import android.widget.LinearLayout;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.DateFormatter;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.LocalSearchLog;

public abstract class BaseSearchFragment<T extends LocalSearchLog> extends TrackedFragment {
    public MyTextView labelText;
    public MyTextView pathText;
    public LinearLayout searchBar;

    public ProductType flightType;
    public T lastSearch;
    /**
     * When true, the cached search is still loaded into lastSearch, but the bar stays hidden.
     */
    public boolean suppressLast;

    public void bindViews(View v) {
        searchBar = (LinearLayout) v.findViewById(R.id.SearchBar);
        pathText = (MyTextView) v.findViewById(R.id.PathText);
        labelText = (MyTextView) v.findViewById(R.id.LabelText);
        // The fragment handles the tap itself, and onClick reacts only to this bar's id.
        searchBar.setOnClickListener(this);
    }

    public abstract void executeSearch();

    public void loadLastSearch() {
        try {
            lastSearch = (T) GeneralPLS.loadFromSQLiteCache(flightType);
            if (lastSearch != null && !suppressLast) {
                String pathDisplay = lastSearch.getPathDisplay(getContext());
                // A cached search whose path text is null or empty would show a blank bar, so it
                // is hidden just like a missing search.
                if (pathDisplay != null && !pathDisplay.isEmpty()) {
                    String dateLabel = DateFormatter.formatSearchDates(lastSearch);
                    labelText.setText(dateLabel);
                    pathText.setText(pathDisplay);
                    searchBar.setVisibility(View.VISIBLE);
                } else {
                    searchBar.setVisibility(View.GONE);
                }
            } else {
                searchBar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Any failure, including views that bindViews has not yet set, is only logged, and the
            // bar's visibility stays as it was.
            AppLogger.log("load last search failed : " + flightType, ex.getMessage(), LogLevel.Error);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.SearchBar) {
            prepareSearch();
            executeSearch();
        }
    }

    public abstract void prepareSearch();
}
