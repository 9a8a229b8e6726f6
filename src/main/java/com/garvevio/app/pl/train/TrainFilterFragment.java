/*
 * Shows the train search filters for one search id. onActivityCreated calls loadFilters(true),
 * which parses the cached filter content for fslId into the static filterModel and requests it
 * from the server when the cache has nothing. The SearchTrainFilter response calls
 * loadFilters(false), which reads the cache again without sending another request. Once a model
 * exists, its prices are divided by 10 and each adapter page is placed in its own frame inside
 * filterContainer. Search writes every page's selection into TrainsFragment.lastRequest and Clear
 * sets it to null; both then finish the activity with RESULT_OK.
 */
package com.garvevio.app.pl.train;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.TrainRequestFilter;
import com.garvevio.app.bus.FilterPagerAdapter;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.ItemActionListener;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.R;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.service.Train.SalonType;
import com.garvevio.model.service.Train.TrainFilterModel;
import com.garvevio.model.service.Train.TrainSearchGetRequest;
import com.garvevio.model.service.Train.TrainSupplier;
import com.garvevio.model.service.Train.WagonType;

import java.util.ArrayList;

public class TrainFilterFragment extends TrackedFragment implements View.OnClickListener, ResponseListener, ItemActionListener {

    /**
     * get search result filters
     */
    public static TrainFilterModel filterModel;
    public String fslId;
    public FilterPagerAdapter pagerAdapter;
    public LinearLayout filterContainer;
    public ProgressDialog progressDialog;
    public ApiRequest filterLoader;
    public View loadingView;

    @Override
    public void onResponse(RequestType requestType, ResultStatus result, Object serverResponse) {
        switch (requestType) {

            //handle search request result
            case SearchTrainFilter:
                //close progress
                progressDialog.dismiss();

                //handle response error
                GeneralPLS.handleResponse(result, serverResponse, false);

                //if succeeded
                if (result == ResultStatus.Success) {
                    // Passing false means a cache that is still empty is not requested again.
                    // loadFilters then shows the no-result toast and goes back instead of looping.
                    loadFilters(false);
                }

                break;
        }
    }

    /**
     * loadFromServer only matters on a cache miss. With true it sends the request and shows
     * progress; with false a miss is handled like an empty model.
     */
    public final void loadFilters(boolean loadFromServer) {
        ContentCache cache = ContentCacheManager.getCache(ContentType.SearchTrainFilter, fslId);
        String content;
        // The static model is replaced when the cache holds content; otherwise it is cleared so
        // that the filters are loaded again.
        if (cache != null && (content = cache.Content) != null)
            filterModel = (TrainFilterModel) JsonUtil.fromJson(content, new TypeToken<TrainFilterModel>() {}.getType());
        else
            filterModel = null;

        if (filterModel == null && loadFromServer) {
            filterLoader = new ApiRequest(this, RequestType.SearchTrainFilter);
            filterLoader.send(fslId);

            // The dialog stays up until onResponse dismisses it when the SearchTrainFilter result
            // arrives.
            progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.progress_load_filters));

        } else if (filterModel == null || filterModel.isEmpty()) {
            GeneralPLS.showToast(R.string.notif_no_result2, Toast.LENGTH_SHORT);
            // Reached on a cache miss with loadFromServer false, or when the parsed model reports
            // isEmpty().
            getActivity().onBackPressed();
        } else {
            // filterModel is parsed fresh from the cache on every call, so each parsed object is
            // divided only once. For example, a MaxPrice of 250000 becomes 25000.
            filterModel.MaxPrice /= 10;
            filterModel.MinPrice /= 10;
            // Null lists are replaced with empty ones so the loops below and the adapter can
            // iterate them without null checks.
            if (filterModel.TrainSupplier == null)
                filterModel.TrainSupplier = new ArrayList<>();

            for (TrainSupplier ts : filterModel.TrainSupplier) {
                ts.MinPrice /= 10;
            }

            if (filterModel.WagonType == null)
                filterModel.WagonType = new ArrayList<>();

            for (WagonType wagonType : filterModel.WagonType) {
                wagonType.MinPrice /= 10;
            }

            if (filterModel.SalonType == null)
                filterModel.SalonType = new ArrayList<>();

            for (SalonType salonType : filterModel.SalonType) {
                salonType.MinPrice /= 10;
            }

            // Pages are built from the adjusted model and the current TrainsFragment.lastRequest.
            pagerAdapter = new FilterPagerAdapter(getActivity().getSupportFragmentManager(), getActivity(), this, filterModel, TrainsFragment.lastRequest);


            // There are seven distinct frame ids, so at most seven pages can be placed; an eighth
            // page would index past this array.
            int[] frameLayouts = {R.id.filter_item1, R.id.filter_item2, R.id.filter_item3, R.id.filter_item4, R.id.filter_item5, R.id.filter_item6, R.id.filter_item7};

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < pagerAdapter.getCount(); i++) {

                //give the item's frame its own id and add the item to container
                View layout = layoutInflater.inflate(R.layout.item_filter, filterContainer, false);
                // Every inflated item has the same inner id, so it gets a unique one before
                // replaceFragment targets it. Without this the frames could not be told apart.
                layout.findViewById(R.id.filter_item).setId(frameLayouts[i]);
                filterContainer.addView(layout);
                replaceFragment(pagerAdapter.getItem(i), frameLayouts[i]);

            }

            // The loading view is hidden only on this path; on the other paths it stays visible
            // while progress shows or the screen closes.
            loadingView.setVisibility(View.GONE);

        }

    }

    /**
     * Each page implementing TrainRequestFilter writes its selection into the given request. The same
     * object is modified in place and returned.
     */
    public final TrainSearchGetRequest applyFilters(TrainSearchGetRequest searchRequest) {

        // Pages that do not implement TrainRequestFilter are skipped, and the pages write into
        // searchRequest in adapter order.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment instanceof TrainRequestFilter)
                ((TrainRequestFilter) fragment).applyFilter(searchRequest);
        }

        return searchRequest;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFilters(true);

    }

    @Override
    public void onItemAction(int position, ListItem action, int callerCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlFilterSearch:
                // lastRequest is changed in place, so any holder of TrainsFragment.lastRequest
                // sees the new filters after RESULT_OK.
                applyFilters(TrainsFragment.lastRequest);
                break;
            case R.id.rlFilterClear:
                // Clearing drops the whole stored request rather than resetting single filters.
                TrainsFragment.lastRequest = null;
                break;
            default:
                // Any other id returns early, so only these two buttons set the result and finish.
                return;
        }

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding the FSLId string, which loadFilters uses both as the cache
        // key and as the request payload.
        fslId = getArguments().getString("FSLId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        view.findViewById(R.id.rlFilterSearch).setOnClickListener(this);
        view.findViewById(R.id.rlFilterClear).setOnClickListener(this);
        filterContainer = (LinearLayout) view.findViewById(R.id.filter_container);
        ((MasterActivity) getActivity()).setMenuArrowState(true);
        // The loading view starts visible and is hidden by loadFilters once the pages are placed.
        loadingView = view.findViewById(R.id.pin_progress);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MasterActivity) getActivity()).setMenuArrowState(true);
    }
}
