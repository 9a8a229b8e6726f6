/*
 * Shows the filter pages for one bus search, named by fslId, and applies the chosen filters to the
 * shared BusesFragment.searchRequest. onActivityCreated calls loadFilters(true), which parses the
 * cached search. If no filter data is cached, loadFilters requests it, and the SearchBusGet reply
 * calls loadFilters(false) to build the pages anyway. Each FilterPagerAdapter page goes into its
 * own container as a child fragment. The two buttons clear or apply the filters, go back, and
 * after a delay reload the results on the fragment underneath.
 */
package com.garvevio.app.pl.bus;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.FilterPagerAdapter;
import com.garvevio.app.bus.BusRequestFilter;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.ItemActionListener;

import com.garvevio.app.R;
import com.garvevio.app.activities.BusActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.service.Bus.BusSearchResponseModel;
import com.garvevio.model.service.Bus.SearchBusGetRequest;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.enums.SortDirection;
import com.google.gson.reflect.TypeToken;

public class BusFilterFragment extends TrackedFragment implements View.OnClickListener, ResponseListener, ItemActionListener {
    public FilterPagerAdapter pagerAdapter;
    public ProgressDialog progressDialog;
    /**
     * Key of the cached search content; it is also sent as BSL_Id when filter data must be
     * fetched.
     */
    public String fslId;
    public LinearLayout filterContainer;
    /**
     * Static, so the last parsed search outlives this fragment. When the cache has no content for
     * fslId, it is cleared.
     */
    public static BusSearchResponseModel cachedSearch;

    @Override
    public void onResponse(RequestType requestType, ResultStatus resultStatus, Object result) {
        switch (requestType) {
            case SearchBusGet:
                // The dialog is dismissed before the status check; it exists because loadFilters
                // shows it right after sending this request.
                progressDialog.dismiss();

                GeneralPLS.handleResponse(resultStatus, result, false);
                if (resultStatus == ResultStatus.Success) {
                    // Passing false means a second cache miss does not send another request; the
                    // filter pages are built even if the cache still lacks filter data.
                    loadFilters(false);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemAction(int position, ListItem actionItem, int flags) {
    }

    // shows the filters from the cached search data; when attaching without filter data, requests it from the server
    public final void loadFilters(boolean isAttaching) {
        // The parsed result is stored in the static cachedSearch whether or not a request follows.
        ContentCache sourceData = ContentCacheManager.getCache(ContentType.BusAvailability, fslId);
        if(sourceData!=null&&sourceData.Content!=null)
            cachedSearch = (BusSearchResponseModel) JsonUtil.fromJson(sourceData.Content, new TypeToken<BusSearchResponseModel>() {
            }.getType());
        else
            cachedSearch = null;

        // Only the attaching call fetches: page 1 of 10 results, sorted by per-passenger price
        // ascending, with IncludeFilterData set so the reply carries the filters.
        if ((cachedSearch == null || cachedSearch.filterData == null) && isAttaching) {
            SearchBusGetRequest busGetRequest = new SearchBusGetRequest();
            busGetRequest.BSL_Id = fslId;
            GridPagingModel pagingModel = new GridPagingModel();
            pagingModel.Page = 1;
            pagingModel.Size = 10;
            pagingModel.SortColumn = "Financial.PerPassengerTotalPrice";
            pagingModel.SortDirection = SortDirection.Ascending;
            busGetRequest.PagingModel = pagingModel;
            busGetRequest.IncludeFilterData = true;
            new ApiRequest(this, RequestType.SearchBusGet).send(busGetRequest);
            progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.loading_data));
            return;
        }
        // The adapter is built on the activity's fragment manager, but its pages are placed
        // through replaceFragment, which uses this fragment's child manager.
        pagerAdapter = new FilterPagerAdapter(getActivity().getSupportFragmentManager(), getActivity(), this);
        //first attach views to ui then replace fragments with container

        int[] checkBoxContainerIds = new int[]{R.id.check_box_container1, R.id.check_box_container2};

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            View view = inflater.inflate(R.layout.item_filter_tab, filterContainer, false);
            // Each row gets a distinct container id so that every page lands in its own row. The
            // id array has two entries, so the loop relies on at most two pages.
            view.findViewById(R.id.check_box_container).setId(checkBoxContainerIds[i]);
            filterContainer.addView(view);
            // replaceFragment(fragment, id) animates, and it adds each page to the child back
            // stack.
            replaceFragment(pagerAdapter.getItem(i), checkBoxContainerIds[i]);
        }
    }

    /**
     * Relies on the pagerAdapter created by loadFilters, so it can only run after the filters are
     * built.
     */
    public final SearchBusGetRequest applyFilters(SearchBusGetRequest request) {
        // Every page implementing BusRequestFilter writes into the same request, which is
        // returned for chaining.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment instanceof BusRequestFilter) {
                ((BusRequestFilter) fragment).applyFilter(request);
            }
        }
        return request;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so filterContainer is ready for the rows.
        loadFilters(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_button:
                // Dropping the shared request clears every filter, and the reload then runs
                // without one.
                BusesFragment.searchRequest = null;
                getActivity().onBackPressed();
                // The 500 ms delay gives the back press time to pop this fragment. The current
                // fragment must then be a BusesFragment, or the cast throws.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((BusesFragment) ((MasterActivity) getActivity()).getCurrentFragment()).reloadResults();
                    }
                }, 500);
                break;
            case R.id.active_button:
                // The filters are written into the shared request in place; the same back press
                // and delayed reload follow.
                applyFilters(BusesFragment.searchRequest);
                getActivity().onBackPressed();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((BusesFragment) ((MasterActivity) getActivity()).getCurrentFragment()).reloadResults();
                    }
                }, 500);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The FSLId argument is required; without arguments getArguments() returns null and this
        // line throws.
        fslId = getArguments().getString("FSLId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_filter, container, false);

        // Both buttons route to onClick. The calls that follow cast the host to MasterActivity and
        // to BusActivity, so it must be both.
        view.findViewById(R.id.clear_button).setOnClickListener(this);
        view.findViewById(R.id.active_button).setOnClickListener(this);
        filterContainer = view.findViewById(R.id.filter_container);
        ((MasterActivity) getActivity()).setMenuArrowState(true);
        ((BusActivity) getActivity()).setActionViewVisible(false);
        return view;
    }


    @Override
    public void onDestroyView() {
        // After the view is destroyed the menu arrow state is set again, to the same true value
        // used in onCreateView.
        super.onDestroyView();

        ((MasterActivity) getActivity()).setMenuArrowState(true);
    }
}
