/*
 * Lets the user choose a sort order for flight results. getSortOptions loads the options from the
 * file named by a string resource and marks the entry at FlightsFragment.sortIndex as selected.
 * applySort writes the choice back into FlightsFragment's static state, leaves this screen and
 * reloads the results.
 */
package com.garvevio.app.pl.flight;

import android.os.Handler;

import com.garvevio.app.R;
import com.garvevio.app.bus.SortOptionLoader;
import com.garvevio.app.bus.ListItem;

import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.general.ResultSortFragment;

import java.util.List;

public class FlightSortFragment extends ResultSortFragment
{


    @Override
    public void applySort(String sortCol, int sorterNr)
    {
        FlightsFragment.sortIndex = sorterNr;
        FlightsFragment.searchRequest.PagingModel.SortColumn = sortCol;
        getActivity().onBackPressed();

        ((MasterActivity) getActivity()).setActionViewVisible(true);
        // Runs 500 ms after the back press and casts the current fragment to FlightsFragment, so
        // that fragment must be on top by then.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                ((FlightsFragment) ((MasterActivity) getActivity()).getCurrentFragment()).reloadResults();
            }
        }, 500l);
    }

    @Override
    public List<ListItem> getSortOptions()
    {
        SortOptionLoader ds = new SortOptionLoader(getContext());

        List<ListItem> sorters = ds.load(R.string.flight_sort_options_file, null);

        for (int i = 0; sorters.size() > i; i++)
        {
            ListItem sorter = sorters.get(i);
            if (FlightsFragment.sortIndex == i)
                sorter.setSelected(true);
        }

        return sorters;
    }
}
