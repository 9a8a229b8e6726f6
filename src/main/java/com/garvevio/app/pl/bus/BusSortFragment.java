/*
 * Provides the bus sort options and applies the chosen one through static state on BusesFragment.
 * getSortOptions loads the options from a resource and marks the one whose index matches
 * sortIndex. applySort stores the position and key in BusesFragment's static fields, goes back,
 * shows the action view, and after 500 ms asks the current fragment to reload its results.
 */
package com.garvevio.app.pl.bus;

import android.os.Handler;

import com.garvevio.app.R;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.SortOptionLoader;

import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.general.ResultSortFragment;

import java.util.List;

public class BusSortFragment extends ResultSortFragment {

    @Override
    public List<ListItem> getSortOptions() {
        SortOptionLoader factory = new SortOptionLoader(getContext());
        List<ListItem> sortOptions =  factory.load(R.string.bus_sort_options_file, (String) null);
        // An option is marked selected when its index equals BusesFragment.sortIndex, so this
        // list's order must match the positions passed to applySort.
        for (int i = 0; sortOptions.size() > i; i++) {
            ListItem o = sortOptions.get(i);
            if (BusesFragment.sortIndex == i)
                o.setSelected(true);
        }
        return sortOptions;
    }

    @Override
    public void applySort(String key, int position) {
        BusesFragment.sortIndex = position;
        BusesFragment.searchRequest.PagingModel.SortColumn = key;
        // Going back first closes the sort screen, so that by the time the delayed reload runs the
        // current fragment is expected to be the results list.
        getActivity().onBackPressed();
        // show
        ((MasterActivity) getActivity()).setActionViewVisible(true);
        // The runnable casts the current fragment to BusesFragment, so this relies on that
        // fragment being shown 500 ms after the back press.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ((BusesFragment) ((MasterActivity) getActivity()).getCurrentFragment()).reloadResults();
                    }
                }, 500);
    }
}
