/*
 * Shows a paged list of ListItem rows, either as a dialog or as a plain fragment, filled by a
 * ListLoader or by a server request sent through ApiRequest depending on listType. A ListConfig
 * parcelled into the arguments drives the item layout, display mode, page size, refresh, selection
 * and the callbacks that receive list and selection events. Server-backed lists go through
 * loadData; onResponse then sets loadRequested and restarts the loader, so new rows reach the
 * adapter through onLoadFinished. The page and loadedPage pair gates loading: while they are
 * equal, onCreateLoader returns no loader and loadData sends nothing. setPage, resetPaging and the
 * paging scroll listener move page forward to trigger the next load.
 */
package com.garvevio.app.pl;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TableRow;
import android.widget.Toast;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.StringUtils;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.types.SelectionMode;
import com.garvevio.app.bus.ApiRequest;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.ListAdapter;
import com.garvevio.app.bus.ListCallback;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.ListItemDecorator;
import com.garvevio.app.bus.ListLoader;
import com.garvevio.app.bus.PagingScrollListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.garvevio.app.R;
import com.garvevio.app.pl.bus.BusesFragment;
import com.garvevio.app.pl.flight.FlightsFragment;
import com.garvevio.app.pl.hotel.HotelsFragment;
import com.garvevio.app.pl.train.TrainsFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.service.Account.TravelerInfoListFilterModel;
import com.garvevio.model.service.Account.UserFlightBookFilterModel;
import com.garvevio.model.service.Account.UserFlightBookRequest;
import com.garvevio.model.service.Account.UserPaymentFilterModel;
import com.garvevio.model.service.Account.UserPaymentListRequest;
import com.garvevio.model.service.Account.UserRewardFilterModel;
import com.garvevio.model.service.Account.UserRewardListRequestModel;
import com.garvevio.model.service.Account.UserTrainBookRequest;
import com.garvevio.model.service.BaseGetListRequest;
import com.garvevio.model.service.BaseInfo.AutocompleteGetRequest;
import com.garvevio.model.service.BaseInfo.EndUserTicketListRequestModel;
import com.garvevio.model.service.Bus.BusBookFilterModel;
import com.garvevio.model.service.Bus.BusBookListRequest;
import com.garvevio.model.service.Bus.SearchBusGetRequest;
import com.garvevio.model.service.GridPagingModel;
import com.garvevio.model.service.Hotel.HotelSearchGetRequest;
import com.garvevio.model.service.Hotel.UserHotelBookFilterModel;
import com.garvevio.model.service.Hotel.UserHotelBookGetListRequest;
import com.garvevio.model.service.PostTicketing.PostTicketingGetListFilterModel;
import com.garvevio.model.service.PostTicketing.PostTicketingGetListRequestModel;
import com.garvevio.model.service.SearchFlight.SearchFlightGetRequest;
import com.garvevio.model.service.Train.TrainSearchGetRequest;
import com.garvevio.model.service.enums.SortDirection;
import com.garvevio.model.service.enums.TicketingRefrenceType;
import com.garvevio.model.service.enums.TicketingSupportType;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Combines the loader callbacks, item clicks from ListItemDecorator, ApiRequest responses and
 * swipe-to-refresh in one object; the decorator, the paging listener, the refresh layout and the
 * ApiRequest are each handed this instance.
 */
public class ListFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<List<ListItem>>,
        ListItemDecorator.ItemClickListener, ResponseListener, SwipeRefreshLayout.OnRefreshListener {

    //region Fields
    public int loaderId;
    /**
     * A string resource id taken from config.getItemId(); it selects what the ListLoader produces
     * and, in loadData and onActivityCreated, which server request is built and whether the loader
     * is started at once.
     */
    public int listType;
    /**
     * Taken from config.getUpdateTime() and passed unchanged to the ListLoader as its sort mode.
     */
    public long sortMode;
    /**
     * For search lists this is the search result id sent as FSL_Id, TSL_Id, HSL_Id or BSL_Id; for
     * autocomplete lists it is the typed text, normalized before it is sent.
     */
    public String query;

    /**
     * Default row layout, replaced in onCreate when config.getPageSize() is above zero.
     */
    public int itemLayoutRes = R.layout.list_base_item;
    public RecyclerView listView;
    public TableRow headerRow;
    public MyTextView emptyView;
    public MySwipeRefreshLayout refreshLayout;
    /**
     * Created only for selectable configs, so it stays null otherwise; resetPaging checks for
     * that.
     */
    public PagingScrollListener scrollListener;

    /**
     * Page to load next, sent as PagingModel.Page and to the ListLoader.
     */
    public int page = 1;
    /**
     * Last page appended to the list; starts at 0 so the first request for page 1 differs from it
     * and is allowed through.
     */
    public int loadedPage = 0;
    public int totalCount;
    /**
     * Set once a server request is sent or answered, and cleared by setPage; onLoadFinished reads
     * it to decide whether an empty result should trigger a server load.
     */
    public boolean loadRequested;
    public List<ListItem> items;
    public ListAdapter adapter;
    /**
     * Run once after the next load finishes, then cleared.
     */
    public ListCallback pendingCallback;
    /**
     * Selected rows keyed by adapter position, not by item identity.
     */
    public SparseArray<ListItem> selectedItems = new SparseArray<>();

    public View progressView;
    /**
     * Latest server request; setListShown reads its status so the empty view stays hidden while it
     * runs.
     */
    public ApiRequest loadTask;

    /**
     * JSON filter from the "Filter" argument or setFilter; loadData deserializes it only when
     * filterType matches the list's filter title.
     */
    public String filterJson;
    public String filterType;

    public ListConfig config;
    //endregion

    public ListFragment() {
        // A random id per instance, so fragments sharing one LoaderManager are unlikely to use the
        // same loader slot.
        loaderId = new Random().nextInt();
    }

    /**
     * Called by the paging scroll listener; forwards to setPage, which restarts the loader for the
     * new page.
     */
    public static void goToPage(ListFragment listFragment, int i) {
        listFragment.setPage(i);
    }

    //region Methods
    public final void resetPaging() {
        // Page restarts at config.getSpanCount(), and loadedPage drops to 0 so the two differ and
        // the next load is not skipped. With a span count of 1, page becomes 1 and the next result
        // replaces the rows instead of appending them.
        page = config.getSpanCount();
        loadedPage = 0;

        if (scrollListener != null)
            scrollListener.reset();
    }
    //endregion

    //region Loader

    @Override
    public Loader<List<ListItem>> onCreateLoader(int i, Bundle bundle) {
        // A restart for a page that is already shown creates nothing; for example, after page 2 is
        // appended, loadedPage is 2 and a restart with page 2 returns null here.
        if (page == loadedPage) return null;

        // Showing progress also hides the empty view, so the two are never visible together.
        setProgressVisible(true);

        // The loader is built with the list type, query, sort mode, current page, page size from
        // config.getLimit() and the config extras.
        ListLoader dataLoader = new ListLoader(getActivity(), listType, query);
        dataLoader.setSortMode(sortMode);
        dataLoader.setPage(page);
        dataLoader.setPageSize(config.getLimit());
        dataLoader.setExtras(config.getExtras());

        return dataLoader;
    }

    public final void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible)
            emptyView.setVisibility(View.GONE);
    }

    /**
     * Receives the loader result, decides between fetching from the server, replacing the rows or
     * appending them, then resizes the list, updates the total and notifies the sorter and any
     * pending callback.
     */
    @Override
    public void onLoadFinished(Loader<List<ListItem>> loader, List<ListItem> data) {
        setProgressVisible(false);

        boolean noData = (data == null || data.size() == 0);
        // An empty result before any server request means the loader had nothing, so a server load
        // is started instead when one is sent. onResponse sets loadRequested and restarts the
        // loader, so a second empty result is shown rather than fetched again.
        if (noData && !loadRequested) {
            loadData(true);
            // When loadData sends nothing (the page is already loaded or the list type has no
            // server request), loadRequested stays false and the empty result falls through to be
            // shown.
            if (loadRequested)
                return;
        }

        // The loader supplies the current selection, so the adapter can restore selected states
        // along with the rows.
        SparseArray<ListItem> selectedItems = ((ListLoader) loader).getSelectedItems();
        // Non-selectable lists always replace their rows. For selectable ones, page 3 with
        // loadedPage 2 appends and moves loadedPage to 3; a repeated result for page 3 then
        // matches neither branch and is dropped. The replace branch leaves loadedPage as it was.
        if (page == 1 || !config.isSelectable()) {
            // first page or no paging: replace the items
            adapter.setItems(data, selectedItems);
            this.items = data;
        } else if (loadedPage < page) {
            adapter.appendItems(data, selectedItems);
            // Later pages are added into this same list object, so the list first stored here
            // keeps growing.
            if (this.items == null)
                this.items = data;
            else
                this.items.addAll(data);
            loadedPage = page;
        }

        if (this.isResumed())
            setListShown(true);
        else
            setListShownNoAnimation(true);

        // Walks four ancestors up from the list view: the first three get WRAP_CONTENT and the
        // fourth takes the list's own fitted height, so the layout must nest the list at least
        // four ViewGroups deep.
        if (config.isMoreAvailable()) {
            // fit the list view and its parents to the content height
            GeneralPLS.fitRecyclerHeight(listView);
            ((ViewGroup) listView.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((ViewGroup) listView.getParent().getParent()).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((ViewGroup) listView.getParent().getParent().getParent()).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((ViewGroup) listView.getParent().getParent().getParent().getParent()).getLayoutParams().height = listView.getLayoutParams().height;
        }

        ListLoader sortLoader = (ListLoader) loader;
        // The total comes from the loader, not from the number of rows held.
        setTotalCount(sortLoader.getTotalCount());

        // The sorter is told before the pending callback runs.
        if (config.getSorter() != null)
            config.getSorter().onListLoaded(listType, this);

        // Cleared after one use, so a callback passed to setCallback fires for one finished load
        // only.
        if (pendingCallback != null) {
            pendingCallback.onListLoaded(listType, this);
            pendingCallback = null;
        }
    }

    /**
     * Clears the adapter only when on page 1, so rows already appended from later pages stay
     * visible when a later page's loader is reset.
     */
    @Override
    public void onLoaderReset(Loader<List<ListItem>> loader) {
        if (page == 1)
            adapter.setItems(null, null);
    }

    //endregion

    //region Life Time
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must hold a ListConfig under "ListTabConfig"; without one the user sees an
        // error and the hosting activity is finished.
        config = getArguments().getParcelable("ListTabConfig");

        if (config == null) {
            Toast.makeText(getActivity(), R.string.msg_parameter_invalid, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            // Returning here skips the adapter setup below, so no adapter exists after a missing
            // config.
            return;
        }

        filterJson = getArguments().getString("Filter");
        // Config getters are mapped to fields here: getItemId to listType, getUpdateTime to
        // sortMode and getSubtitle to query.
        listType = config.getItemId();
        sortMode = config.getUpdateTime();
        query = config.getSubtitle();

        // getPageSize() is read as a layout resource id for the rows.
        if (config.getPageSize() > 0)
            itemLayoutRes = config.getPageSize();

        // The adapter is built here, before onCreateView attaches it to the list view.
        adapter = new ListAdapter(getActivity(), listType);
        adapter.setItemLayout(itemLayoutRes);
        adapter.setTotal(config.getTotal());
        adapter.setEnabled(config.isEnabled());
        adapter.setFilter(config.getFilter());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Used only when the fragment is shown as a dialog; the close button dismisses it.
        final Dialog dialog = new Dialog(getActivity());

        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        final View root = inflater.inflate(R.layout.modal_list, null);

        root.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListFragment.this.dismiss();
            }
        });

        // The header is revealed only when the config carries a title.
        if (config.getTitle() != null) {
            ((MyTextView) root.findViewById(R.id.modal_text_title)).setText(config.getTitle());
            root.findViewById(R.id.modal_header).setVisibility(View.VISIBLE);
        }

        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // The dialog covers 85 percent of the screen width and half its height; on a 1080 by 1920
        // screen that gives 918 by 960 pixels.
        dialog.getWindow().setLayout((int) (AppState.screenWidth * 0.85), (int) (AppState.screenHeight * 0.5));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_list_view, null);

        listView = root.findViewById(android.R.id.list);
        listView.setNestedScrollingEnabled(false);
        // The decorator reports taps to this fragment, which reach toggleSelection through
        // onItemClick.
        listView.addItemDecoration(new ListItemDecorator(getActivity(), this, config.getDisplayMode()));

        listView.setHasFixedSize(true);
        // Keeps up to 20 off-screen row views cached.
        listView.setItemViewCacheSize(20);
        listView.setDrawingCacheEnabled(true);
        listView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        listView.setAdapter(adapter);

        refreshLayout = root.findViewById(R.id.swipe_container);
        // The layout may have no refresh container; when present it is enabled only for
        // refreshable configs.
        if (refreshLayout != null) {
            refreshLayout.setEnabled(config.isRefreshable());
            if (config.isRefreshable()) {
                refreshLayout.setOnRefreshListener(this);
                refreshLayout.setColorSchemeResources(R.color.theme_color);
                refreshLayout.setInnerView(listView);
            }
        }

        // A non-zero getOffset() is read as a header layout resource, inflated into the header
        // row.
        if (config.getOffset() != 0) {
            headerRow = root.findViewById(R.id.card_head);
            headerRow.addView(inflater.inflate(config.getOffset(), null));
            headerRow.setVisibility(View.VISIBLE);
        }

        switch (config.getDisplayMode()) {
            case LIST:
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                listView.setLayoutManager(layoutManager);
                break;

            case GRID:
                // The grid's column count comes from config.getMode().
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), config.getMode());
                gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                listView.setLayoutManager(gridLayoutManager);
                break;

            case HORIZONTAL_LIST:
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity());
                horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                // Horizontal lists run right to left and turn off pull-to-refresh, which assumes
                // the refresh container exists.
                horizontalLayoutManager.setReverseLayout(true);
                listView.setLayoutManager(horizontalLayoutManager);
                refreshLayout.setEnabled(false);
                break;
        }

        // Paging on scroll is set up only for selectable configs. The threshold is a third of the
        // page size in whole items: a limit of 30 gives 10, and a limit of 2 gives 0.
        if (config.isSelectable()) {
            scrollListener = new PagingScrollListener() {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    goToPage(ListFragment.this, page);
                }
            };
            // The listener starts counting from the current page so its next onLoadMore asks for
            // the following one.
            scrollListener.setCurrentPage(page);
            scrollListener.setLayoutManager(listView.getLayoutManager());
            listView.addOnScrollListener(scrollListener);
            scrollListener.setVisibleThreshold(config.getLimit() / 3);
        }

        emptyView = root.findViewById(android.R.id.empty);
        // getPage() is read as a string resource id for the empty text, used only when above zero.
        if (config.getPage() > 0)
            emptyView.setText((config.getPage()));

        progressView = root.findViewById(android.R.id.progress);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // these lists load straight from the server, the others through the loader
        switch (listType) {
            case R.string.title_autocomplete_user_ticketing_support:
            case R.string.title_autocomplete_user_travelers:
            case R.string.title_autocomplete_user_bus_books:
            case R.string.title_autocomplete_user_flight_books:
            case R.string.title_autocomplete_user_all_flight_books:
            case R.string.title_autocomplete_user_upcoming_flight_books:
            case R.string.title_autocomplete_user_completed_flight_books:
            case R.string.title_autocomplete_user_hotel_books:
            case R.string.title_autocomplete_user_payments:
            case R.string.title_autocomplete_user_ticketing:
            case R.string.title_autocomplete_user_rewards:
            case R.string.title_autocomplete_user_train_books:
                break;
            default:
                getLoaderManager().initLoader(loaderId, null, this);
                return;
        }

        loadData(false);
    }
    //endregion

    @Override
    public void onDestroy() {
        try {
            // A failure while destroying the loader is logged and does not stop the rest of
            // teardown.
            getLoaderManager().destroyLoader(loaderId);
        } catch (Exception ex) {
            AppLogger.log("List config onDestroy failed", ex.getMessage(), LogLevel.Error);
        }

        try {
            // Exceptions thrown by the framework's onDestroy are swallowed here.
            super.onDestroy();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Each resume restarts the loader; onCreateLoader returns nothing if the current page
            // is already loaded.
            getLoaderManager().restartLoader(loaderId, null, this);
        } catch (Exception ex) {
            AppLogger.log("List config onDestroy failed", ex.getMessage(), LogLevel.Error);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current page under "Index".
        outState.putInt("Index", page);
    }

    //region Utility
    public void setListShown(boolean shown) {
        listView.setVisibility(shown ? View.VISIBLE : View.GONE);

        // && binds tighter than ||, so the empty view stays hidden while the latest request is
        // still running or while any row is not hidden; it shows only when no request is pending
        // and every row is hidden or there are none.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED || !allItemsLoaded())
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);
    }

    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown);
    }

    /**
     * Returns 0 before the first load instead of failing on a null list.
     */
    public int getItemCount() {
        if (items == null)
            return 0;

        return items.size();
    }

    public List<ListItem> getItems() {
        return items;
    }

    public String getQuery() {
        return query;
    }

    public int getTotalCount() {
        return totalCount;
    }
    //endregion

    //region Private Events
    @Override
    public void onItemClick(View view, int position) {
        // A tap either hands the row to the config's filter handler or toggles its selection.
        toggleSelection(position);
    }
    //endregion

    //region Public Events

    @Override
    public void onResponse(RequestType requestType, ResultStatus hasFailed, Object result) {
        // Assumes the refresh container exists; every response ends the refresh spinner.
        refreshLayout.setRefreshing(false);

        // For these list request types the response is handled, loadRequested is set and the
        // loader restarted, so onLoadFinished runs again and shows the result, even an empty one,
        // without sending another request.
        switch (requestType) {
            case BusStations:
            case AirlineList:
            case AirportList:
            case CityList:
            case TrainCityList:
            case HotelCity:
            case HotelDomesticCity:
            case GetUserFlightBooks:
            case GetUserTrainBooks:
            case GetUserHotelBooks:
            case BookingBus:
            case GetBusBookList:
            case UserRewardGetList:
            case UserRefundGetList:
            case PaymentGetList:
            case SearchFlightGet:
            case SearchHotelGet:
            case SearchTrainGet:
            case SearchBusGet:
            case TravelerGetList:
            case GetEndUserTicketing:
                progressView.setVisibility(View.GONE);
                GeneralPLS.handleResponse(hasFailed, result, false);
                loadRequested = true;
                reloadLoader();
                break;
            default:
                // Other request types are only passed to the shared response handler; the list is
                // not reloaded.
                GeneralPLS.handleResponse(hasFailed, result, false);
                break;
        }
    }
    //endregion

    //region Private Methods

    public void loadData(boolean forceServer) {
        // Skips the request when the current page is already shown, the same guard as
        // onCreateLoader.
        if (page == loadedPage)
            return;

        // requestType and params are set by the switch below; types it does not list return early
        // without sending.
        RequestType requestType = null;
        Object[] params = new Object[]{};

        switch (listType) {
            // Autocomplete lists send the normalized query as the name to match.
            case R.string.title_autocomplete_city_type_flight:
                requestType = RequestType.CityList;
                AutocompleteGetRequest cityRequest = new AutocompleteGetRequest();
                cityRequest.Name = StringUtils.normalize(query);
                params = new Object[]{cityRequest};
                break;
            // Flight search pages through an existing search result, so nothing is sent without a
            // result id in query.
            case R.string.title_autocomplete_flight_journey_type_online:
                requestType = RequestType.SearchFlightGet;

                // a search result id is needed to page through the results
                if (query == null)
                    return;

                // A request already stored in FlightsFragment.searchRequest is reused with its
                // sort column; only when none exists is one created, sorted by "TotalChargeable",
                // and stored back there.
                SearchFlightGetRequest searchRequest = FlightsFragment.searchRequest;
                if (searchRequest == null) {
                    searchRequest = new SearchFlightGetRequest();
                    searchRequest.PagingModel = new GridPagingModel();
                    searchRequest.PagingModel.SortColumn = "TotalChargeable";
                    FlightsFragment.searchRequest = searchRequest;
                }
                // Page, size and result id are overwritten on every call, and the sort direction
                // is always reset to ascending.
                searchRequest.FSL_Id = query;
                searchRequest.PagingModel.Page = page;
                searchRequest.PagingModel.Size = config.getLimit();
                searchRequest.PagingModel.SortDirection = SortDirection.Ascending;
                params = new Object[]{searchRequest};
                break;
            case R.string.title_autocomplete_airline:
                // The airline list is requested with an empty parameter array.
                requestType = RequestType.AirlineList;
                break;
            case R.string.title_autocomplete_airport:
                requestType = RequestType.AirportList;
                AutocompleteGetRequest airportListRequest = new AutocompleteGetRequest();
                airportListRequest.Name = StringUtils.normalize(query);
                params = new Object[]{airportListRequest};
                break;
            case R.string.title_autocomplete_train_type_online:
                requestType = RequestType.SearchTrainGet;

                // a search result id is needed to page through the results
                if (query == null)
                    return;

                // Train search follows the flight pattern, using TrainsFragment.lastRequest and a
                // default sort on "ExitTime".
                TrainSearchGetRequest trainSearchGetRequest = TrainsFragment.lastRequest;
                if (trainSearchGetRequest == null) {
                    trainSearchGetRequest = new TrainSearchGetRequest();
                    trainSearchGetRequest.PagingModel = new GridPagingModel();
                    trainSearchGetRequest.PagingModel.SortColumn = "ExitTime";
                    TrainsFragment.lastRequest = trainSearchGetRequest;
                }
                trainSearchGetRequest.TSL_Id = query;
                trainSearchGetRequest.PagingModel.Page = page;
                trainSearchGetRequest.PagingModel.Size = config.getLimit();
                trainSearchGetRequest.PagingModel.SortDirection = SortDirection.Ascending;
                params = new Object[]{trainSearchGetRequest};
                break;
            case R.string.title_autocomplete_train_type_city:
                requestType = RequestType.TrainCityList;
                AutocompleteGetRequest trainListRequest = new AutocompleteGetRequest();
                trainListRequest.Name = StringUtils.normalize(query);
                params = new Object[]{trainListRequest};
                break;
            // Both hotel list types use the same search request, shared through
            // HotelsFragment.searchRequest.
            case R.string.hotel_list:
            case R.string.title_autocomplete_hotel_type_online:
                requestType = RequestType.SearchHotelGet;

                if (query == null)
                    return;
                HotelSearchGetRequest hotelSearchRequest = HotelsFragment.searchRequest;
                if (hotelSearchRequest == null) {
                    hotelSearchRequest = new HotelSearchGetRequest();
                    hotelSearchRequest.PagingModel = new GridPagingModel();
                    hotelSearchRequest.PagingModel.SortColumn = "TotalChargeable";
                    HotelsFragment.searchRequest = hotelSearchRequest;
                }
                hotelSearchRequest.HSL_Id = query;
                hotelSearchRequest.PagingModel.Page = page;
                hotelSearchRequest.PagingModel.Size = config.getLimit();
                // Unlike flights, trains and buses, hotel search keeps any sort direction already
                // set and falls back to ascending only when none is.
                hotelSearchRequest.PagingModel.SortDirection = hotelSearchRequest.PagingModel.SortDirection == null ? SortDirection.Ascending : hotelSearchRequest.PagingModel.SortDirection;
                params = new Object[]{hotelSearchRequest};
                break;
            case R.string.title_autocomplete_city_type_hotel:
                requestType = RequestType.HotelCity;
                AutocompleteGetRequest hotelCityRequest = new AutocompleteGetRequest();
                hotelCityRequest.Name = StringUtils.normalize(query);
                params = new Object[]{hotelCityRequest};
                break;
            case R.string.title_autocomplete_city_type_hotel_domestic:
                requestType = RequestType.HotelDomesticCity;
                AutocompleteGetRequest hotelDomesticCity = new AutocompleteGetRequest();
                hotelDomesticCity.Name = StringUtils.normalize(query);
                params = new Object[]{hotelDomesticCity};
                break;
            case R.string.title_autocomplete_bus_type_offline:
                requestType = RequestType.SearchBusGet;

                // a search result id is needed to page through the results
                if (query == null)
                    return;

                // Bus search follows the same pattern through BusesFragment.searchRequest, sorted
                // by per-passenger total price by default.
                SearchBusGetRequest searchBusGetRequest = BusesFragment.searchRequest;
                if (searchBusGetRequest == null) {
                    searchBusGetRequest = new SearchBusGetRequest();
                    searchBusGetRequest.PagingModel = new GridPagingModel();
                    searchBusGetRequest.PagingModel.SortColumn = "Financial.PerPassengerTotalPrice";
                    BusesFragment.searchRequest = searchBusGetRequest;
                }
                searchBusGetRequest.BSL_Id = query;
                searchBusGetRequest.PagingModel.Page = page;
                searchBusGetRequest.PagingModel.Size = config.getLimit();
                searchBusGetRequest.PagingModel.SortDirection = SortDirection.Ascending;
                params = new Object[]{searchBusGetRequest};
                break;
            case R.string.title_autocomplete_bus_type_city:
                requestType = RequestType.BusStations;
                AutocompleteGetRequest busList = new AutocompleteGetRequest();
                busList.Name = StringUtils.normalize(query);
                params = new Object[]{busList};
                break;
            // All four flight-booking list types send one request type for the session user,
            // newest bookings first.
            case R.string.title_autocomplete_user_all_flight_books:
            case R.string.title_autocomplete_user_upcoming_flight_books:
            case R.string.title_autocomplete_user_completed_flight_books:
            case R.string.title_autocomplete_user_flight_books:
                requestType = RequestType.GetUserFlightBooks;
                UserFlightBookRequest userFlightPurchaseRequest = new UserFlightBookRequest();
                userFlightPurchaseRequest.Usr_Id = UserSession.userId;
                GridPagingModel userFlightBookPageMode = new GridPagingModel();
                userFlightBookPageMode.Page = page;
                userFlightBookPageMode.Size = config.getLimit();
                userFlightBookPageMode.SortColumn = "FB_CreateDate";
                userFlightBookPageMode.SortDirection = SortDirection.Descending;
                userFlightPurchaseRequest.PagingModel = userFlightBookPageMode;
                userFlightPurchaseRequest.Filter = new UserFlightBookFilterModel();
                // Upcoming bookings are limited from today and completed ones up to today, with
                // the date formatted in the English locale.
                if (listType == R.string.title_autocomplete_user_upcoming_flight_books)
                    userFlightPurchaseRequest.Filter.FromDateStr = DateFormatter.format(new Date(), AppLocale.English);
                if (listType == R.string.title_autocomplete_user_completed_flight_books)
                    userFlightPurchaseRequest.Filter.ToDateStr = DateFormatter.format(new Date(), AppLocale.English);
                // A matching JSON filter replaces the whole Filter object, including any date
                // bound set just above.
                if (filterJson != null && getResources().getString(R.string.title_autocomplete_user_flight_book_filter).equals(filterType)) {
                    Type type = new TypeToken<UserFlightBookFilterModel>() {
                    }.getType();
                    UserFlightBookFilterModel model = new Gson().fromJson(filterJson, type);
                    userFlightPurchaseRequest.Filter = model;
                }
                params = new Object[]{userFlightPurchaseRequest};
                break;
            // Hotel bookings for the session user, newest first, with an empty filter.
            case R.string.title_autocomplete_user_hotel_books:
                requestType = RequestType.GetUserHotelBooks;
                UserHotelBookGetListRequest userHotelBookGetListRequest = new UserHotelBookGetListRequest();
                userHotelBookGetListRequest.Usr_Id = UserSession.userId;
                GridPagingModel userHotelBookPageMode = new GridPagingModel();
                userHotelBookPageMode.Page = page;
                userHotelBookPageMode.Size = config.getLimit();
                userHotelBookPageMode.SortColumn = "CreateDate";
                userHotelBookPageMode.SortDirection = SortDirection.Descending;
                userHotelBookGetListRequest.PagingModel = userHotelBookPageMode;
                userHotelBookGetListRequest.Filter = new UserHotelBookFilterModel();
                params = new Object[]{userHotelBookGetListRequest};
                break;
            // Train bookings set no Filter, only the user id and paging.
            case R.string.title_autocomplete_user_train_books:
                requestType = RequestType.GetUserTrainBooks;
                UserTrainBookRequest userTrainPurchaseRequest = new UserTrainBookRequest();
                userTrainPurchaseRequest.Usr_Id = UserSession.userId;
                GridPagingModel userTrainBookPageMode = new GridPagingModel();
                userTrainBookPageMode.Page = page;
                userTrainBookPageMode.Size = config.getLimit();
                userTrainBookPageMode.SortColumn = "TB_CreateDate";
                userTrainBookPageMode.SortDirection = SortDirection.Descending;
                userTrainPurchaseRequest.PagingModel = userTrainBookPageMode;
                params = new Object[]{userTrainPurchaseRequest};
                break;
            case R.string.title_autocomplete_user_bus_books:
                requestType = RequestType.GetBusBookList;
                BusBookListRequest busBookListRequest = new BusBookListRequest();
                busBookListRequest.Usr_Id = UserSession.userId;

                GridPagingModel busBookFilterPaging = new GridPagingModel();
                busBookFilterPaging.Page = page;
                busBookFilterPaging.Size = config.getLimit();
                busBookFilterPaging.SortColumn = "CreateDate";
                busBookFilterPaging.SortDirection = SortDirection.Descending;

                busBookListRequest.PagingModel = busBookFilterPaging;

                // An empty bus filter is sent unless a JSON filter with the bus-book filter type
                // has been supplied.
                BusBookFilterModel busBookFilter = new BusBookFilterModel();
                if (filterJson != null && getResources().getString(R.string.title_autocomplete_user_bus_book_filter).equals(filterType)) {
                    Type type = new TypeToken<BusBookFilterModel>() {
                    }.getType();
                    busBookFilter = new Gson().fromJson(filterJson, type);
                }
                busBookListRequest.Filter = busBookFilter;
                params = new Object[]{busBookListRequest};
                break;
            // Payments for the session user, newest first, with an empty filter.
            case R.string.title_autocomplete_user_payments:
                requestType = RequestType.PaymentGetList;
                UserPaymentListRequest userPaymentListRequest = new UserPaymentListRequest();
                userPaymentListRequest.Usr_Id = UserSession.userId;

                GridPagingModel userPaymentPagingModel = new GridPagingModel();
                userPaymentPagingModel.Page = page;
                userPaymentPagingModel.Size = config.getLimit();
                userPaymentPagingModel.SortColumn = "EPy_CreateDate";
                userPaymentPagingModel.SortDirection = SortDirection.Descending;

                userPaymentListRequest.PagingModel = userPaymentPagingModel;

                userPaymentListRequest.Filter = new UserPaymentFilterModel();
                params = new Object[]{userPaymentListRequest};
                break;
            case R.string.title_autocomplete_user_travelers:
                requestType = RequestType.TravelerGetList;
                BaseGetListRequest<TravelerInfoListFilterModel> filterModelBaseGetListRequest = new BaseGetListRequest<>();
                GridPagingModel pagingModel = new GridPagingModel();
                pagingModel.Page = page;
                pagingModel.Size = config.getLimit();
                pagingModel.SortColumns = AppState.sortColumns;
                // Four ascending directions are sent alongside AppState.sortColumns, so that array
                // is expected to hold four columns.
                pagingModel.SortDirections = new SortDirection[] { SortDirection.Ascending, SortDirection.Ascending, SortDirection.Ascending, SortDirection.Ascending};
                filterModelBaseGetListRequest.PagingModel = pagingModel;
                filterModelBaseGetListRequest.Filter = new TravelerInfoListFilterModel();
                filterModelBaseGetListRequest.Filter.UserId = UserSession.userId;
                params = new Object[]{filterModelBaseGetListRequest};
                break;
            // Rewards are filtered by the session user's id, newest first.
            case R.string.title_autocomplete_user_rewards:
                requestType = RequestType.UserRewardGetList;
                UserRewardListRequestModel filterModel = new UserRewardListRequestModel();
                GridPagingModel gridPagingModel = new GridPagingModel();
                gridPagingModel.Page = page;
                gridPagingModel.Size = config.getLimit();
                gridPagingModel.SortColumn = "CreateDate";
                gridPagingModel.SortDirection = SortDirection.Descending;
                filterModel.PagingModel = gridPagingModel;
                filterModel.Filter = new UserRewardFilterModel();
                filterModel.Filter.UserId = UserSession.userId;
                params = new Object[]{filterModel};
                break;
            // Refund lists are requested in admin mode and filtered to tickets created by the
            // session user.
            case R.string.title_autocomplete_user_ticketing:
                requestType = RequestType.UserRefundGetList;
                PostTicketingGetListRequestModel postTicketingGetListRequestModel = new PostTicketingGetListRequestModel();
                postTicketingGetListRequestModel.AdminMode = true;

                GridPagingModel postTickingPagingModel = new GridPagingModel();
                postTickingPagingModel.Page = page;
                postTickingPagingModel.Size = config.getLimit();
                postTickingPagingModel.SortColumn = "CreateDate";
                postTickingPagingModel.SortDirection = SortDirection.Descending;

                postTicketingGetListRequestModel.PagingModel = postTickingPagingModel;

                postTicketingGetListRequestModel.Filter = new PostTicketingGetListFilterModel();
                postTicketingGetListRequestModel.Filter.CreatorEndUserID = UserSession.userId;
                params = new Object[]{postTicketingGetListRequestModel};
                break;
            // Requires config extras to hold, in order, a String reference id, a
            // TicketingRefrenceType and a TicketingSupportType; a missing or differently typed
            // entry throws here. No paging model is sent.
            case R.string.title_autocomplete_user_ticketing_support:
                requestType = RequestType.GetEndUserTicketing;
                EndUserTicketListRequestModel requestModel = new EndUserTicketListRequestModel();
                requestModel.Usr_Id = UserSession.userId;
                requestModel.Refrence_Id = (String) config.getExtras()[0];
                requestModel.RefrenceType = (TicketingRefrenceType) config.getExtras()[1];
                requestModel.SupportType = (TicketingSupportType) config.getExtras()[2];
                params = new Object[]{requestModel};
                break;
            default:
                // Types without a server request stop the spinner and return with loadRequested
                // unchanged.
                refreshLayout.setRefreshing(false);
                return;
        }

        // Once sent, the empty view is hidden, the spinner shown and loadRequested set, so an
        // empty loader result before the response is not fetched a second time.
        loadTask = new ApiRequest(this, requestType);
        loadTask.send(params);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        refreshLayout.setVisibility(View.VISIBLE);
        loadRequested = true;
    }

    public void toggleSelection(int position) {
        // position must be a valid index into the current rows.
        ListItem listItem = items.get(position);

        // A config filter handler takes the tap instead of selection, and the selection is left
        // unchanged.
        if (config.getFilter() != null) {
            config.getFilter().onItemAction(listType, listItem, position);
            return;
        }

        // With SelectionMode.None, taps change nothing.
        if (config.getCacheMode() != SelectionMode.None) {
            if (selectedItems.indexOfKey(position) >= 0) {// already selected
                listItem.setSelected(false);
                selectedItems.remove(position);
            } else {// select
                // In single-select mode every earlier selection is cleared first, and the grouping
                // listener hears about each deselected row before the new one.
                if (config.getCacheMode() == SelectionMode.SingleSelect) {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        int key = selectedItems.keyAt(i);
                        ListItem toUnselect = selectedItems.get(key);
                        toUnselect.setSelected(false);
                        if (config.getGrouping() != null)
                            config.getGrouping().onSelectionChanged(listType, toUnselect, key, false);
                    }
                    selectedItems.clear();
                }
                listItem.setSelected(true);
                // Stored by position, so a selection follows the position rather than the item if
                // rows are replaced.
                selectedItems.put(position, listItem);
            }

            // The grouping listener gets the tapped row's new state, true after selecting and
            // false after deselecting.
            if (config.getGrouping() != null)
                config.getGrouping().onSelectionChanged(listType, listItem, position, listItem.isSelected());
        }
    }

    /**
     * Scrolling to page 2 sets page to 2, clears loadRequested and restarts the loader;
     * onCreateLoader builds a ListLoader for page 2, and if it returns nothing, onLoadFinished
     * calls loadData to fetch page 2 from the server.
     */
    public final void setPage(int page) {
        this.page = page;
        loadRequested = false;
        reloadLoader();
    }

    public final void setTotalCount(int totalCount) {
        // Stored for getTotalCount; this method does nothing else.
        this.totalCount = totalCount;

        if (listType != R.string.title_autocomplete_flight_journey_type_online) {
        }
    }

    public RecyclerView getListView() {
        return listView;
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads from the first page with no pending callback.
        setCallback(null);
    }

    public void setCallback(ListCallback callback) {
        // Paging is reset before loading so loadData's page guard lets the request through.
        resetPaging();
        pendingCallback = callback;
        loadData(false);
    }

    public void setQuery(String query) {
        this.query = query;
        // The dialog title becomes the search-result label followed by the query.
        config.setTitle((getResources().getString(R.string.text_table_search_result) + query));
    }

    public void setFilter(String filterJson, String type) {
        // Only stored; the filter is applied on the next loadData call, and nothing is loaded
        // here.
        this.filterJson = filterJson;
        this.filterType = type;
    }

    public final boolean allItemsLoaded() {
        // True when there are no rows or every row is hidden; setListShown shows the empty view
        // only in that case.
        if (items == null || items.size() == 0)
            return true;

        for (ListItem item : items) {
            if (!item.isHidden())
                return false;
        }

        return true;
    }
    //endregion

    public void reloadLoader() {
        try {
            // Shared by setPage and onResponse; a failure to restart is only logged at debug level
            // and the list stays as it is.
            getLoaderManager().restartLoader(loaderId, null, this);
        } catch (Exception e) {
            Log.d("resetLoader", "Reset Loader");
        }
    }
}
