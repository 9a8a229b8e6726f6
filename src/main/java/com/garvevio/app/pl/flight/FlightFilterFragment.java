/*
 * Shows filter pages for one flight search, identified by the FSLId argument, and writes the
 * chosen filters into the shared FlightsFragment.searchRequest. loadFilters reads the filter model
 * from the content cache. If it is missing on the first load, it fetches the model from the
 * server, and onResponse reloads it from the cache with no second remote call. A cached model has
 * its prices divided by 10 and each adapter page placed in its own container. Reset clears the
 * shared request and Apply writes the filters into it; both then finish the activity with
 * RESULT_OK.
 */
package com.garvevio.app.pl.flight;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ItemActionListener;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.FilterPagerAdapter;
import com.garvevio.app.bus.FlightRequestFilter;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.service.SearchFlight.Airline;
import com.garvevio.model.service.SearchFlight.FlightFilterModel;
import com.garvevio.model.service.SearchFlight.SearchFlightGetRequest;

public class FlightFilterFragment extends TrackedFragment implements View.OnClickListener, ResponseListener, ItemActionListener {

    public FilterPagerAdapter pagerAdapter;
    public ApiRequest filterRequest;
    public ProgressDialog progressDialog;
    public String fslId;
    public LinearLayout filterContainer;

    /**
     * Static, so the last loaded filter model is shared across instances of this fragment.
     */
    public static FlightFilterModel cachedFilter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present and carry the search id, or this line throws.
        fslId = getArguments().getString("FSLId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_flight_filter, container, false);
        view.findViewById(R.id.actionButton).setOnClickListener(this);
        view.findViewById(R.id.resetButton).setOnClickListener(this);

        filterContainer = (LinearLayout) view.findViewById(R.id.filterListLayout);

        ((MasterActivity) getActivity()).setMenuArrowState(true);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFilters(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MasterActivity) getActivity()).setMenuArrowState(true);
    }

    public final void loadFilters(boolean isRemote) {
        // Each call parses a fresh object from the cached JSON, so the division by 10 below is not
        // applied twice to the same stored values.
        ContentCache cacheObject = ContentCacheManager.getCache(ContentType.SearchFlightFilter, fslId);
        if (cacheObject != null && cacheObject.Content != null)
            cachedFilter = (FlightFilterModel) JsonUtil.fromJson(cacheObject.Content, new TypeToken<FlightFilterModel>() {
            }.getType());
        else
            cachedFilter = null;
        // Only the first, remote-enabled load can send a request. The reload from onResponse
        // passes false, so a cache that is still empty leads to the error branch instead of a
        // request loop.
        if (cachedFilter == null && isRemote) {
            filterRequest = new ApiRequest(this, RequestType.SearchFlightFilter);
            filterRequest.send(fslId);
            progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.filtering));
        } else {
            if (cachedFilter != null && !cachedFilter.isEmpty()) {
                // prices are shown divided by 10
                cachedFilter.MaxPrice = cachedFilter.MaxPrice / 10;
                cachedFilter.MinPrice = cachedFilter.MinPrice / 10;
                cachedFilter.BusinessMinPrice = cachedFilter.BusinessMinPrice / 10;
                cachedFilter.EconomyMinPrice = cachedFilter.EconomyMinPrice / 10;
                cachedFilter.CharterMinPrice = cachedFilter.CharterMinPrice / 10;
                cachedFilter.SystemFlightMinPrice = cachedFilter.SystemFlightMinPrice / 10;
                cachedFilter.NonStopMinPrice = cachedFilter.NonStopMinPrice / 10;
                cachedFilter.OneStopMinPrice = cachedFilter.OneStopMinPrice / 10;
                cachedFilter.TwoStopAndMoreMinPrice = cachedFilter.TwoStopAndMoreMinPrice / 10;

                if (cachedFilter.Airlines != null)
                    for (Airline airline : cachedFilter.Airlines) {
                        airline.MinPrice = airline.MinPrice / 10;
                    }

                pagerAdapter = new FilterPagerAdapter(getActivity().getSupportFragmentManager(), getActivity(), this);
                // Page index i is placed in the container that gets the i-th of these seven ids.
                int[] idArray = new int[]{R.id.filterContainer1, R.id.filterContainer2, R.id.filterContainer3, R.id.filterContainer4, R.id.filterContainer5, R.id.filterContainer6, R.id.filterContainer7};
                LayoutInflater inflater = LayoutInflater.from(getContext());
                for (int index = 0; index < pagerAdapter.getCount(); index++) {
                    View view = inflater.inflate(R.layout.template_filter_container, filterContainer, false);
                    // Giving each inflated container its own id lets replaceFragment target it;
                    // without unique ids every page would land in the same container.
                    view.findViewById(R.id.filterContainer).setId(idArray[index]);
                    filterContainer.addView(view);
                    replaceFragment(pagerAdapter.getItem(index), idArray[index]);
                }
                // The progress view is hidden only after every page is attached.
                getView().findViewById(R.id.filterProgress).setVisibility(View.GONE);
            } else {
                GeneralPLS.showToast(R.string.filterError, Toast.LENGTH_SHORT);
                // An empty or missing filter model closes the screen after the toast.
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetButton:
                // Reset drops the shared request entirely instead of clearing individual filters.
                FlightsFragment.searchRequest = null;
                break;
            case R.id.actionButton:
                applyToRequest(FlightsFragment.searchRequest);
                break;
            default:
                // Other ids return early so the activity is not finished.
                return;
        }

        // Both reset and apply report RESULT_OK, so the caller cannot tell them apart from the
        // result code.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Every page that implements FlightRequestFilter writes into the same request instance,
     * which is returned unchanged in identity.
     */
    public final SearchFlightGetRequest applyToRequest(SearchFlightGetRequest request) {
        // Asks the adapter for each page again and lets every page that implements
        // FlightRequestFilter write into the request; pages that don't are skipped.
        for (int index = 0; index < pagerAdapter.getCount(); index++) {
            Fragment fragment = pagerAdapter.getItem(index);
            if (fragment instanceof FlightRequestFilter)
                ((FlightRequestFilter) fragment).applyFilter(request);
        }
        return request;
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus status, Object data) {
        switch (requestType) {
            case SearchFlightFilter:
                progressDialog.dismiss();
                // handleResponse reports the outcome, and only a success triggers the cache
                // reload.
                GeneralPLS.handleResponse(status, data, false);
                if (status == ResultStatus.Success)
                    loadFilters(false);
                break;
        }
    }

    @Override
    public void onItemAction(int actionId, ListItem item, int value) {

    }
}
