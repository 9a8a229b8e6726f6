/*
 * Applies a train result sort by writing the choice into static fields of TrainsFragment and
 * reloading that list.
 */
package com.garvevio.app.pl.train;

import android.os.Handler;

import com.garvevio.app.bus.SortOptionLoader;
import com.garvevio.app.bus.ListItem;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.general.ResultSortFragment;

import java.util.List;

public class TrainSortFragment extends ResultSortFragment {
    @Override
    public void applySort(String column, int labelIndex) {
        // Records the choice before leaving: labelIndex marks the selected option next time, and
        // SortColumn goes into the next request.
        TrainsFragment.labelIndex = labelIndex;
        TrainsFragment.lastRequest.PagingModel.SortColumn = column;
        getActivity().onBackPressed();
        ((MasterActivity) getActivity()).setActionViewVisible(true);
        final Handler handler = new Handler();
        // After 500 ms the current fragment is cast to TrainsFragment and reloaded, so it must be
        // that type by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((TrainsFragment) ((MasterActivity) getActivity()).getCurrentFragment()).reloadData();
            }
        }, 500);
    }

    @Override
    public List<ListItem> getSortOptions() {
        List<ListItem> sortOptions = new SortOptionLoader(getContext()).load(R.string.train_sort_options_file, null);
        for (int i = 0; sortOptions.size() > i; i++) {
            ListItem sortOption = sortOptions.get(i);
            // Marks as selected the option whose position equals the stored labelIndex.
            if (TrainsFragment.labelIndex == i)
                sortOption.setSelected(true);
        }
        return sortOptions;
    }
}
