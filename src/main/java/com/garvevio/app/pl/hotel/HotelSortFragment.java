/*
 * Offers the hotel result sort options and applies the chosen one. getSortOptions marks the entry
 * whose index equals HotelsFragment.selectedSort. applySort splits a "COLUMN DIRECTION" option,
 * writes it into the static HotelsFragment.searchRequest paging model, and goes back. After 500 ms
 * it asks the activity's current fragment, cast to HotelsFragment, to refresh.
 */
package com.garvevio.app.pl.hotel;

import android.os.Handler;

import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.SortOptionLoader;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.general.ResultSortFragment;
import com.garvevio.model.service.enums.SortDirection;

import java.util.List;

public class HotelSortFragment extends ResultSortFragment {
    @Override
    public void applySort(String sort, int index) {

        // The option string must hold a column and a direction separated by a space; only "ASC"
        // gives ascending, and any other direction sorts descending.
        String[] tokens = sort.split(" ");

        HotelsFragment.selectedSort = index;
        HotelsFragment.searchRequest.PagingModel.SortColumn = tokens[0];

        if (tokens[1].equals("ASC"))
            HotelsFragment.searchRequest.PagingModel.SortDirection = SortDirection.Ascending;
        else
            HotelsFragment.searchRequest.PagingModel.SortDirection = SortDirection.Descending;

        getActivity().onBackPressed();
        ((MasterActivity) getActivity()).setActionViewVisible(true);
        // The refresh runs 500 ms after onBackPressed, and then the activity's current fragment is
        // expected to be a HotelsFragment.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((HotelsFragment) ((MasterActivity) getActivity()).getCurrentFragment()).refreshAfterSearch();
            }
        }, 500);
    }

    @Override
    public List<ListItem> getSortOptions() {
        List<ListItem> list = new SortOptionLoader(getContext()).load(R.string.hotel_sort_options, (String) null);

        // Only the option at the stored index is marked; all other items keep their loaded state.
        for (int i = 0; list.size() > i; i++) {
            ListItem item = list.get(i);
            if (HotelsFragment.selectedSort == i)
                item.setSelected(true);
        }
        return list;
    }
}
