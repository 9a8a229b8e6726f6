/*
 * Shows a paged, sortable list of hotels for the current search, with the selected hotel as a
 * single row above it, and sends taps on to the sort, filter, edit-search, details and map
 * screens. onActivityCreated copies the inherited search into the static searchParams, sets the
 * title and loads the list with showListTab. An OK result from the filter screen clears cached
 * availability and reloads the list. The static fields and AppState.hotelResult are shared with
 * other screens: the map screen reads searchParams and calls current.openDetails.
 */
package com.garvevio.app.pl.hotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.types.DisplayMode;
import com.garvevio.app.bus.types.ActivityCode;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.JsonUtil;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.HotelRowHolder;
import com.garvevio.app.bus.ItemActionListener;
import com.garvevio.app.bus.ListCallback;
import com.garvevio.app.bus.ListItem;

import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.HotelActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.ListConfig;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.model.bus.HotelSearch;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.data.ContentCache;
import com.garvevio.model.service.Hotel.HotelInfoResult;
import com.garvevio.model.service.Hotel.HotelSearchGetRequest;
import com.garvevio.model.service.enums.HotelType;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item, click, tab and list-load listener, and is handed to ListConfig as both its
 * filter and its sorter.
 */
public class HotelsFragment extends HotelMasterFragment implements ItemActionListener,View.OnClickListener,TabLayout.OnTabSelectedListener,ListCallback {
    public LinearLayout filterBar;
    public HotelType hotelType;

    /**
     * Set to the most recently created instance in onCreate; HotelsOnMapFragment opens details
     * through it.
     */
    public static HotelsFragment current;
    /**
     * Index into R.array.hotel_sort_list: showListTab uses it for the list's title filter, and the
     * sort screen receives it as SelectedKey; it starts at 0, the first entry.
     */
    public static int selectedSort = 0;
    /**
     * Returns the shared AppState.hotelResult, so every instance and the map screen see the same
     * selection; it is null until something is selected.
     */
    public static ListItem getSelectedHotel(){
        return AppState.hotelResult;
    }

    /**
     * Set from the inherited search in onActivityCreated; the map screen reads it for its own
     * title.
     */
    public static HotelSearch searchParams;
    /**
     * Read only by the map action in onItemAction, which passes on its non-null filters.
     */
    public static HotelSearchGetRequest searchRequest;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance replaces the previous one as current.
        current = this;
    }
    /**
     * Keeps at most one selected-hotel row in container: the row tagged 0 is removed and the new
     * row is given tag 0, so repeated calls from onResume, row taps or refresh replace the row
     * rather than stack rows; nothing is added while no hotel is selected.
     */
    public final void showSelectedHotel(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View row = container.findViewWithTag(0);
        if(row!=null){
            container.removeView(row);
        }
        final Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        final Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        double price=0;
        ListItem item = getSelectedHotel();
        if(item!=null) {
            HotelInfoResult data = (HotelInfoResult) item.getData();
            price = data.TotalChargeable;
        }
        item = getSelectedHotel();
        if(item!=null) {

            HotelRowHolder holder = new HotelRowHolder(inflater.inflate(R.layout.row_hotel, null));
            // The item's data must be a HotelInfoResult, which is why the map screen stores one
            // there before it opens details.
            HotelInfoResult result = (HotelInfoResult) item.getData();
            holder.nameText.setText(result.HotelName);
            holder.ratingBar.setRating(result.Rating.getValue());
            // Selected items get the cart background, all others white.
            holder.rowView.setBackgroundResource(item.isSelected()?R.color.bg_item_cart:R.color.bg_white);
            holder.rowView.startAnimation(out);
            holder.rowView.setTag(0);
            container.addView(holder.rowView);

            holder.rowView.startAnimation(in);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hotels, container, false);
        initViews(view);
        // HotelType from the arguments is later saved to the content cache and passed on to the
        // details screen.
        hotelType = HotelType.fromValue(getArguments().getInt("HotelType"));
        filterBar = (LinearLayout)view.findViewById(R.id.filterBar);
        reset();
        view.findViewById(R.id.sortButton).setOnClickListener(this);
        view.findViewById(R.id.filterButton).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((HotelActivity)getActivity()).setMenuArrowState(true);
        ((HotelActivity)getActivity()).setProgressVisible(true);
        ((HotelActivity)getActivity()).setButtonsVisible(true);
        ((HotelActivity)getActivity()).setActionViewVisible(true);
        // The edit button is in the activity's toolbar, so it is looked up on the activity and not
        // on this fragment's view.
        getActivity().findViewById(R.id.editSearchButton).setOnClickListener(this);
        searchParams = search;
        updateTitle(searchParams);
        // The list is loaded only now, after searchParams and the title are set.
        showListTab(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 15 is the request code used when onClick starts the filter screen; any other result, or
        // a non-OK one, is ignored.
        if ( requestCode == 15 && resultCode == Activity.RESULT_OK) {
            refreshAfterSearch();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sortButton: {
                Bundle args = new Bundle();
                args.putString("Title",getString(R.string.order_list));
                // The sort screen opens with the current choice marked.
                args.putInt("SelectedKey", selectedSort);
                ((MasterActivity) getActivity()).pushFragment(Fragment.instantiate(getContext(), HotelSortFragment.class.getName(), args));
                ((MasterActivity) getActivity()).setActionViewVisible(false);
            }
            break;
            case R.id.filterButton:{
                // The filter gets the current search id as "FSLId".
                startActivityForResult(
                    new Intent(getActivity(), BlankActivity.class).putExtra("Code", ActivityCode.HotelFilter.getValue())
                            .putExtra("Title", getString(R.string.filter)).putExtra("FSLId", IdGenerator.currentSearchId())
                            ,15
                );
            }
            break;
            case R.id.detailsRow: {
                openDetails();
            }
            break;
            case R.id.editSearchButton: {
                Bundle args = new Bundle();
                args.putBoolean("EditMode",true);
                // Passes the search's searchType under the key FlightType and shows the search
                // fragment as a child dialog with EditMode set.
                args.putInt("FlightType",search.searchType);
                HotelSearchFragment dialog = (HotelSearchFragment)Fragment.instantiate(getContext(),HotelSearchFragment.class.getName(),args);
                dialog.show(getChildFragmentManager(),"editSearch");
            }
            break;
            default:
                // Ids not handled here go to the parent class's handler.
                super.onClick(view);
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the selected row each time the fragment comes back, for example after the map
        // screen has changed AppState.hotelResult.
        showSelectedHotel();
    }
    /**
     * Opens details for AppState.hotelResult. searchCid goes into AppState as well as into the
     * arguments, and the activity's progress, buttons and action view are hidden before the push.
     */
    public void openDetails(){
        // HotelType comes from this fragment's own arguments, which onCreateView read.
        Bundle args = new Bundle();
        AppState.searchCid = searchCid;
        args.putLong("SearchCID", searchCid);
        args.putBoolean("ShowBack",true);
        args.putString("Title", getString(R.string.hotel_detail));
        args.putString("TitleDesc",getTitleText());
        args.putInt("HotelType",hotelType.getValue());
        ((HotelActivity)getActivity()).setProgressVisible(false);
        ((HotelActivity)getActivity()).setButtonsVisible(false);
        ((HotelActivity)getActivity()).setActionViewVisible(false);
        ((MasterActivity) getActivity()).pushFragment(Fragment.instantiate(getContext(), HotelDetailFragment.class.getName(), args));
    }
    @Override
    public void onItemAction(int listTag, final ListItem item, int actionId) {
        switch (listTag){
            case R.string.hotel_list: {

                switch (actionId){
                    case R.id.detailsRow:
                        // Stored first because showSelectedHotel reads AppState.hotelResult;
                        // details open only after the row has been redrawn.
                        AppState.hotelResult = item;
                        showSelectedHotel();
                        openDetails();
                        break;
                    case R.id.actionButton:
                        ((MasterActivity) getActivity()).setMenuArrowState(true);
                        ((MasterActivity) getActivity()).setActionViewVisible(false);
                        ((MasterActivity) getActivity()).setToolbarViewVisible(R.id.toolbarMapButton,false);

                        Bundle args = new Bundle();
                        // Only non-null filters are added. For a missing HotelMaxPrice, the map
                        // screen reads back 0.0 and treats that as no bound.
                        args.putIntegerArrayList("Areas",(ArrayList<Integer>) searchRequest.SelectedAreaIds);
                        if(searchRequest.MinPrice!=null)args.putDouble("HotelMinPrice",searchRequest.MinPrice);
                        if(searchRequest.MaxPrice!=null)args.putDouble("HotelMaxPrice",searchRequest.MaxPrice);
                        if(searchRequest.SelectedHoteRating!=null)args.putSerializable("HotelRating",searchRequest.SelectedHoteRating);
                        if(searchRequest.HotelName!=null)args.putString("HotelName",searchRequest.HotelName);
                        ((MasterActivity) getActivity()).pushFragment(Fragment.instantiate(getContext(), HotelsOnMapFragment.class.getName(), args));
                    break;
                }
            }
            break;
        }
    }
    public void refreshAfterSearch(){
        // Clears cached HotelAvailability content, then redraws the selected row and reloads tab 0
        // under the new filters.
        ContentCacheManager.clear(ContentType.HotelAvailability);
        showSelectedHotel();
        showListTab(0);
    }
    @Override
    public void onTabReselected(TabLayout.Tab tab){
        // Tapping an already selected tab reloads its list; a plain selection does nothing.
        showListTab(tab.getPosition());
    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Builds the hotel list configuration, replaces the child ListFragment in
     * listFragmentContainer with it, then stores hotelType in the cache.
     */
    public final void showListTab(int keyTitle) {
        ListConfig config = new ListConfig(R.string.hotel_list);
        config.setFilter(this);
        config.setPageSize(R.layout.row_hotel_list);
        config.setTotal(R.layout.row_hotel_footer);
        config.setSelectable(true);
        config.setSpanCount(1);
        config.setLimit(10);
        config.setSubtitle(IdGenerator.currentSearchId());
        config.setUpdateTime(searchCid);
        config.setPage(R.string.page_hotel);
        List<Object> titleFilters = new ArrayList<>();
        // The title filter is the label of the chosen sort: selectedSort 0 picks the first entry
        // of hotel_sort_list, and an index past the end of the array would throw.
        titleFilters.add(getResources().getStringArray(R.array.hotel_sort_list)[selectedSort]);
        config.setDisplayMode(DisplayMode.LIST);
        config.setExtras(titleFilters.toArray());
        config.setSorter(this);
        Bundle args = new Bundle();
        args.putParcelable("ListTabConfig", config);
        args.putString("Title",config.getTitle());
        replaceFragment(Fragment.instantiate(getContext(),ListFragment.class.getName(),args),R.id.listFragmentContainer);

        // Saves hotelType as JSON under HotelTypeForDetails for the details screen each time the
        // list is reloaded.
        ContentCacheManager.save(new ContentCache(ContentType.HotelTypeForDetails, JsonUtil.toJson(hotelType, new TypeToken<HotelType>(){}.getType()),""));
    }

    @Override
    public void onListLoaded(int title, ListFragment list) {
        // Sorting is turned off when the hotel list has at most one item, for example 0 or 1 rows;
        // two or more rows, or a load of any other list, turns it back on.
        if (title == R.string.hotel_list && list.getItemCount()<=1){
            filterBar.findViewById(R.id.sortButton).setEnabled(false);
        }
        else{
            filterBar.findViewById(R.id.sortButton).setEnabled(true);
        }
    }

}
