/*
 * Shows the bus result list for a cached search, lets the user pick a bus and then moves on to
 * passenger details. onActivityCreated calls addResultTab, which swaps a fresh ListFragment into
 * contentFrame; that list reports back through onListLoaded and onItemAction. A select stores the
 * item in the static slot array from getTabs, and refreshTabs draws its summary in tabContainer.
 * Once every slot holds an item, refreshTabs clicks continueButton after a short delay, and
 * onClick passes selectedBus on as JSON. The day buttons shift a search date, save the search to
 * the SQLite cache and restart BusActivity on it, so the host activity must be a BusActivity.
 */
package com.garvevio.app.pl.bus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvevio.app.bus.TokenManager;
import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.bus.types.DisplayMode;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.ItemRenderer;
import com.garvevio.app.bus.ItineraryFormatter;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.BackHandler;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.ItemActionListener;
import com.garvevio.app.bus.ListCallback;
import com.garvevio.app.bus.ListItem;

import com.garvevio.app.R;
import com.garvevio.app.activities.BusActivity;
import com.garvevio.app.activities.LoginActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.ListConfig;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.MyAppCompatImageView;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pl.flight.PreciousCalendarFragment;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.service.Account.OnRefreshListner;
import com.garvevio.model.service.Bus.BusItemModel;
import com.garvevio.model.service.Bus.SearchBusGetRequest;
import com.garvevio.model.service.enums.TokenEnum;
import com.garvevio.model.service.enums.TripMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows bus results for the search log loaded by BusesMasterFragment. Selected items live in the
 * static AppState.selectedItems array, one slot per tab, so selections outlive view recreation.
 * WaitingFragment nulls that array before each new search.
 */
public class BusesFragment extends BusesMasterFragment implements ListCallback, ResponseListener, View.OnClickListener, TabLayout.OnTabSelectedListener, ItemActionListener, BackHandler {

    /**
     * Set by WaitingFragment.requestBusResults to the results request of each new search; being
     * static, it is shared by every instance.
     */
    public static SearchBusGetRequest searchRequest;
    /**
     * Index into R.array.bus_sort_list; addResultTab passes that entry to the list, so it must
     * stay within the array's bounds, and being static the choice carries over to later instances.
     */
    public static int sortIndex;
    /**
     * Shown while a token refresh runs in onItemAction and dismissed from its callback through
     * getProgressDialog.
     */
    public ProgressDialog progressDialog;
    public MyTextView resultCountView;
    /**
     * Bus from the last select tap; the continueButton branch of onClick serializes it into the
     * passenger screen's arguments.
     */
    public BusItemModel selectedBus;
    public ViewGroup previousDayButton;
    public ViewGroup nextDayButton;

    public LinearLayout bottomBar;
    /**
     * Index of the active slot in getTabs(); it picks which slot a select fills and whether the
     * day buttons move the departure (0) or the return (1) date.
     */
    public int currentTab = 0;
    /**
     * Length of the slot array that onCreateView and reloadResults create when none exists;
     * refreshTabs(-1, ...) draws slots 0 to tabCount - 1.
     */
    public int tabCount = 1;

    /**
     * Handles actions from the bus list only; other list ids do nothing. Select replaces the
     * current slot's item, flagging the old one unselected so one item per slot shows as chosen,
     * then redraws that slot with performingSearch true, which can trigger the automatic continue.
     */
    @Override
    public void onItemAction(int listId, ListItem item, int actionId) {
        switch (listId) {
            case R.string.title_autocomplete_bus_type_offline:
                switch (actionId) {
                    case R.id.actionSelect:
                        // The token check runs before any selection change. In the expired
                        // branch the tapped item is not stored; the refresh branch stores only
                        // selectedBus.
                        TokenEnum tokenState = TokenManager.getTokenState();
                        if (tokenState == TokenEnum.Expired) {
                            showLogin(getContext());
                            return;
                        }
                        else if (tokenState == TokenEnum.Refresh) {
                            selectedBus = (BusItemModel) item.getData();
                            progressDialog = ProgressDialog.show(getContext(), null, getString(R.string.please_wait));
                            TokenManager.refreshToken(getContext(), new OnRefreshListner() {
                                @Override
                                public void onRefresh(boolean result, Context c, Object response) {
                                    getProgressDialog(BusesFragment.this).dismiss();
                                    if (result) {
                                        // After a successful refresh, continue is clicked
                                        // programmatically. It reads selectedBus, set by this tap.
                                        if (getView() != null)
                                            getView().findViewById(R.id.continueButton).callOnClick();
                                    }
                                    else {
                                        showLogin(c);
                                    }
                                }
                            });
                            return;
                        }

                        if (getTabs()[currentTab] != null) {
                            getTabs()[currentTab].setSelected(false);
                        }

                        item.setSelected(true);
                        getTabs()[currentTab] = item;

                        // refresh the tabs
                        refreshTabs(currentTab, true);


                        // selectedBus feeds the continueButton branch of onClick, which passes it
                        // through Gson into BusServiceId.
                        selectedBus = (BusItemModel) item.getData();
                        // A second tab is opened only from the first, when the array has room for
                        // it and the item reports a next step.
                        if (currentTab == 0 && getTabs().length > 1 && item.hasNextStep()) {
                            addResultTab(1);
                        }


                        break;
                    // Opens the calendar screen with this fragment's own arguments, hiding the
                    // action view first.
                    case R.id.actionSelectOnCalendar:
                        ((MasterActivity) getActivity()).setActionViewVisible(false);

                        ((MasterActivity) getActivity()).pushFragmentWithOptions(Fragment.instantiate(getContext(), PreciousCalendarFragment.class.getName(), getArguments()), false, "", true);

                        break;
                    case R.id.actionCancellationRules:

                        // The rules dialog gets the current search id with the tapped bus and is
                        // shown on the child fragment manager, so it is tied to this fragment.
                        BusRulesDialog dialog = (BusRulesDialog) Fragment.instantiate(getContext(), BusRulesDialog.class.getName());
                        dialog.setBusItem(IdGenerator.currentSearchId(), (BusItemModel) item.getData());
                        dialog.show(getChildFragmentManager(), "rules");
                        break;
                }
                break;
        }
    }


    /**
     * Updates the count label and the sort button from the loaded list. Example: a total of 0
     * shows no_result; an item count of 0 or 1 disables sort for the bus list, and 2 or more
     * enables it again.
     */
    @Override
    public void onListLoaded(int listId, ListFragment fragment) {

        if (fragment.getTotalCount() > 0)
            resultCountView.setText(getString(R.string.result_count, fragment.getTotalCount()));
        else
            resultCountView.setText(R.string.no_result);

        if (listId == R.string.title_autocomplete_bus_type_offline && fragment.getItemCount() <= 1)
            bottomBar.findViewById(R.id.sort).setEnabled(false);
        else
            bottomBar.findViewById(R.id.sort).setEnabled(true);

    }

    /**
     * Each tab selection rebuilds the list for that position.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        addResultTab(tab.getPosition());
    }


    public final void onTabChanged(int newPosition) {
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Toasts a login prompt and opens LoginActivity for a result under request code 12.
     */
    public void showLogin(Context context) {
        GeneralPLS.showToast(R.string.please_login, Toast.LENGTH_LONG);
        Intent intent = new Intent(context, LoginActivity.class);
        startActivityForResult(intent, 12);
    }

    /**
     * Redraws selected-bus summaries in tabContainer from the slot array. An index of -1 clears
     * the container and draws every slot; any other index draws just that slot, after removing the
     * old view tagged with it so it is not shown twice. Empty slots are skipped.
     */
    public final void refreshTabs(int index, boolean performingSearch) {
        View currentTabView = tabContainer.findViewWithTag(index);
        if(currentTabView != null){
            tabContainer.removeView(currentTabView);
        }
        boolean goToNextPage = true;

        int startIndex = 0;
        int endIndex = tabCount - 1;

        // goToNextPage stays true only if no slot is null. Example: tabCount 1 with slot 0 just
        // filled gives true; after handleBack empties a slot it is false.
        for (ListItem tab : getTabs()) {
            if (tab == null) {
                goToNextPage = false;
                break;
            }
        }

        if (index != -1) {
            startIndex = index;
            endIndex = index;
        }
        else {
            tabContainer.removeAllViews();
        }


        for (int i = startIndex; i <= endIndex; i++) {
            if (getTabs()[i] != null) {

                BusItemModel bus = (BusItemModel) getTabs()[i].getData();
                ItemRenderer.renderBusDetail(bus, getContext(), tabContainer, null, i);
            }
        }

        // With every slot filled and the call coming from a select, continue is clicked after 500
        // ms, moving on to passenger details without a tap; onResume, handleBack and reloadResults
        // pass false, so their redraws never advance.
        if (goToNextPage && performingSearch) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    continueButton.performClick();
                }
            }, 500);
        }
    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus result, Object value) {
    }

    /**
     * Routes clicks from the bottom bar, continue button, toolbar and day buttons; any other id
     * goes to the superclass.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle args;
        int id = v.getId();
        switch (id) {
            case R.id.sort:
                args = new Bundle();
                args.putString("Title", getString(R.string.sort_and_filter));
                ((MasterActivity) getActivity()).pushFragment(Fragment.instantiate(getContext(), BusSortFragment.class.getName(), args));
                ((MasterActivity) getActivity()).setActionViewVisible(false);
                break;
            case R.id.filter:
                args = new Bundle();
                args.putString("Title", getString(R.string.filter));
                args.putString("FSLId", IdGenerator.currentSearchId());
                ((MasterActivity) getActivity()).pushFragment(Fragment.instantiate(getContext(), BusFilterFragment.class.getName(), args));
                break;
            // Passes the cache id and the chosen bus, as Gson JSON, to BusPassengerInfoFragment;
            // the cast requires the host to be a BusActivity.
            case R.id.continueButton:
                args = new Bundle();
                args.putLong("SearchCID", searchCid);
                args.putBoolean("ShowBack", true);

                args.putString("BusServiceId", (new com.google.gson.Gson()).toJson(selectedBus));

                ((BusActivity) getActivity()).setActionViewVisible(false);

                ((MasterActivity) getActivity()).pushFragment(Fragment.instantiate(getContext(), BusPassengerInfoFragment.class.getName(), args));

                break;

            case R.id.modifySearch:
                args = new Bundle();

                args.putBoolean("EditMode", true);

                args.putInt("BusType", search.searchType);

                // Shown as a dialog, in edit mode, with the current searchType, on the manager this
                // fragment is in, since the toolbar still calls here from the booking form.
                BusSearchFragment filterFragment = (BusSearchFragment) Fragment.instantiate(getContext(), BusSearchFragment.class.getName(), args);
                filterFragment.show(getFragmentManager(), "editSearch");
                break;
            case R.id.previousDay:
            case R.id.nextDay:
                // flag is true for next day. Tab 0 moves departDate and tab 1 returnDate by one
                // day; Calendar.add carries into the year, so a step forward from the last day of
                // a year lands on the first day of the next.
                boolean flag = id == R.id.nextDay;
                if (currentTab == 0) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(search.departDate);
                    c.add(Calendar.DAY_OF_YEAR, flag ? 1 : -1);
                    search.departDate = c.getTime();

                }
                else if (currentTab == 1) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(search.returnDate);
                    c.add(Calendar.DAY_OF_YEAR, flag ? 1 : -1);
                    search.returnDate = c.getTime();
                }

                // The changed search is stored again and BusActivity restarted on the returned id;
                // CLEAR_TOP closes any activities above an existing BusActivity in the task.
                searchCid = GeneralPLS.saveToSQLiteCache(search, ProductType.fromValue(search.searchType));

                intent = new Intent(getActivity(), BusActivity.class);
                intent.putExtra("SearchCID", searchCid);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                super.onClick(v);
        }

    }

    /**
     * Steps back from a later tab: reloads the list, empties the current slot and redraws it
     * without auto-continue. Returns true to consume the back press, or false on the first tab or
     * with a single tab so the host handles it.
     */
    @Override
    public boolean handleBack() {
        if (currentTab > 0 && tabCount > 1) {
            addResultTab(currentTab - 1);
            getTabs()[currentTab] = null;
            refreshTabs(currentTab, false);
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Rebuilds all summaries on return to the screen with auto-continue off, so coming back from
     * the passenger screen with every slot filled does not push that screen again.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshTabs(-1, false);
    }

    /**
     * bindViews must run first, since it sets the tabContainer and continueButton that refreshTabs
     * uses. The slot array is created only when it is null, which WaitingFragment.onCreate ensures
     * for each new search.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buses, container, false);
        bindViews(view);

        if (getTabs() == null) {
            AppState.selectedItems = new ListItem[tabCount];
        }


         MyTextView headerText = (MyTextView) view.findViewById(R.id.header);

        MyTextView subtitle = (MyTextView) view.findViewById(R.id.subtitle);
        resultCountView = (MyTextView) view.findViewById(R.id.result_count);
        View headerShadow = view.findViewById(R.id.header_shadow);
        bottomBar = (LinearLayout) view.findViewById(R.id.bottom_bar);


        view.findViewById(R.id.filter).setOnClickListener(this);
        view.findViewById(R.id.sort).setOnClickListener(this);


        nextDayButton = (ViewGroup) view.findViewById(R.id.nextDay);
        previousDayButton = (ViewGroup) view.findViewById(R.id.previousDay);
        nextDayButton.setOnClickListener(this);
        previousDayButton.setOnClickListener(this);

        onViewsReady();
        return view;
    }


    /**
     * Forces a one-way trip, wires modifySearch on the toolbar to onClick and fills the title and
     * subtitle from search, which BusesMasterFragment.onCreate loaded; then loads the first list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        search.tripMode = TripMode.Oneway;

        ((BusActivity) getActivity()).setToolbarViewVisible(R.id.my_toolbar, true);
        ((BusActivity) getActivity()).setActionViewVisible(true);
        ((BusActivity) getActivity()).setToolbarClickListener(R.id.modifySearch, this);
        getActivity().setTitle(search.getHeaderTitle(getContext()));
        ((MasterActivity) getActivity()).setSubtitle(ItineraryFormatter.format(search, getContext()));


        addResultTab(currentTab);

    }

    /**
     * Only request code 14 with RESULT_OK reloads the results; other results are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            reloadResults();
        }
    }

    public void onViewsReady() {
    }

    /**
     * Clears the BusAvailability cache so the next list load does not reuse cached content, then
     * rebuilds the summaries and the current tab's list.
     */
    public void reloadResults() {
        ContentCacheManager.clear(ContentType.BusAvailability);
        if (getTabs() == null) {
            AppState.selectedItems = new ListItem[tabCount];
        }
        refreshTabs(-1, false);
        addResultTab(currentTab);
    }

    /**
     * Builds the list config and replaces contentFrame with a new ListFragment, so each call
     * reloads the list; this fragment serves as both filter and sorter. index goes only to
     * onTabChanged, not into the config.
     */
    public final void addResultTab(int index) {
        // add result tab
        ListConfig res = new ListConfig(R.string.title_autocomplete_bus_type_offline);
        res.setFilter(this);
        res.setSorter(this);
        res.setPageSize(R.layout.row_bus_list);
        res.setTotal(2131492864);
        res.setSpanCount(1);
        res.setLimit(10);
        res.setSubtitle(IdGenerator.currentSearchId());
        res.setUpdateTime(searchCid);
        res.setPage(R.string.page_bus);

        List list = new ArrayList();

        // The current sort label rides in the extras; a sortIndex outside the array throws here.
        list.add(getResources().getStringArray(R.array.bus_sort_list)[sortIndex]);

        res.setDisplayMode(DisplayMode.LIST);
        res.setSelectable(true);

        res.setExtras(list.toArray());

        Bundle b = new Bundle();
        b.putParcelable("ListTabConfig", res);
        b.putString("Title", res.getTitle());
        Fragment f = Fragment.instantiate(getContext(), ListFragment.class.getName(), b);
        replaceFragment(f, R.id.contentFrame);
        onTabChanged(index);

        updateDateButtons();

    }

    /**
     * Enables the day buttons by comparing the day numbers that DateFormatter.toDateNumber gives
     * for each date.
     */
    public final void updateDateButtons() {
            Integer departDate = DateFormatter.toDateNumber(search.departDate);
            Integer returnDate = DateFormatter.toDateNumber(search.returnDate);


            if (currentTab == 0) {
                    Integer today = DateFormatter.toDateNumber(new Date(System.currentTimeMillis()));
                    // Previous day is on only when departure is after today, so a departure today
                    // cannot move into the past.
                    setNavButtonState(previousDayButton, departDate > today);
                    // 365 * 24 * 60 * 60 is 31,536,000 and fits in int; the 1000L turns the
                    // product 31,536,000,000 into a long, which an int could not hold. Next day
                    // stays on while departure is under a year away and, when a return date
                    // exists, before it.
                    setNavButtonState(nextDayButton, search.departDate.getTime() - System.currentTimeMillis() < 365 * 24 * 60 * 60 * 1000L && (returnDate == null || departDate < returnDate));
            }
            else if (search.tripMode != TripMode.Oneway) {
                    // On later tabs of a trip that is not one-way, the return may move back only
                    // while it is after departure, and forward only within a year from now.
                    setNavButtonState(previousDayButton, returnDate > departDate);
                    setNavButtonState(nextDayButton, search.returnDate.getTime() - System.currentTimeMillis() < 365 * 24 * 60 * 60 * 1000L);
            }
    }


    /**
     * Expects the button to hold an image view tagged "1" and a text view tagged "2"; both get the
     * primary dark colour when enabled and grey when not.
     */
    public final void setNavButtonState(ViewGroup button, boolean enabled) {
            button.setEnabled(enabled);
            if(enabled){
                    ((MyAppCompatImageView)button.findViewWithTag("1")).setImageTint(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimaryDark)));
                    ((MyTextView)button.findViewWithTag("2")).setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimaryDark)));
            }
            else{
                    ((MyAppCompatImageView)button.findViewWithTag("1")).setImageTint(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    ((MyTextView)button.findViewWithTag("2")).setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
            }
    }


    /**
     * Static accessor that lets the refresh callback in onItemAction read the dialog stored on the
     * fragment.
     */
    public static ProgressDialog getProgressDialog(BusesFragment fragment) {
        return fragment.progressDialog;
    }

    /**
     * Returns the shared AppState array, which is null after WaitingFragment.onCreate until
     * onCreateView or reloadResults creates it.
     */
    public static ListItem[] getTabs() {
        return AppState.selectedItems;
    }
}
