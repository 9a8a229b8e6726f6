/*
 * Shows the train results for the cached search that TrainsMasterFragment loads, and records the
 * train picked on each tab. setupList swaps a ListFragment into listContainer for the current tab.
 * Picks come back through onItemAction, which stores them in the shared AppState.selectedItems
 * array and redraws that tab's summary row through refreshItems. On a round trip a departure pick
 * opens the return list, and once every slot holds a pick refreshItems clicks the detail button
 * half a second later. The previous/next day buttons shift the current tab's date, save the
 * changed search as a new cache entry and restart TrainActivity on it, while a confirmed filter
 * comes back through onActivityResult and reloads the list.
 */
package com.garvevio.app.pl.train;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.types.ActivityCode;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.bus.types.DisplayMode;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.BackHandler;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.types.ExtraKey;
import com.garvevio.app.bus.ItemActionListener;
import com.garvevio.app.bus.ListCallback;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.ItineraryFormatter;
import com.garvevio.app.bus.ItemRenderer;

import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.activities.TrainActivity;
import com.garvevio.app.pl.ListConfig;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.MyAppCompatImageView;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.service.Train.TrainItemModel;
import com.garvevio.model.service.Train.TrainSearchGetRequest;
import com.garvevio.model.service.enums.TripMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Results screen for a train search. A one-way trip has one tab, a round trip has two (departure,
 * then return). Picked trains are kept in AppState.selectedItems, one slot per tab, so they outlive
 * this view.
 */
public class TrainsFragment extends TrainsMasterFragment implements ItemActionListener,
        ResponseListener, View.OnClickListener, TabLayout.OnTabSelectedListener, ListCallback, BackHandler {


    /**
     * Index into the pl_trn_search_modes string array; that entry is the first extra of each list
     * config built by setupList, and being static it is shared by every instance.
     */
    public static int labelIndex = 0;

    /**
     * WaitingFragment.requestResults stores here the first-page request (page 1, 30 rows, sorted
     * by exit time) before this screen opens; being static, it outlives the fragment that set it.
     */
    public static TrainSearchGetRequest lastRequest;
    public MyTextView resultCountView;

    public ViewGroup nextDateGroup, prevDateGroup;


    /**
     * tabIndex is the tab whose list is shown and whose slot in AppState.selectedItems receives
     * picks and date shifts; tabCount is 1, or 2 once onCreateView sees a round trip, and bounds
     * the loop in refreshItems(-1, ...).
     */
    public int tabIndex = 0, tabCount = 1;


    /**
     * Returns the shared array itself, so writes through the result change the state every caller
     * sees.
     */
    public static ListItem[] getSelections() {
        return AppState.selectedItems;
    }


    /**
     * Acts only on the select button of the train list whose id setupList gives its config; other
     * lists and actions fall through. The old pick of the current tab is unflagged before the new
     * one takes its slot, so at most one row per tab shows as picked. refreshItems runs with
     * refreshList true, so a pick that fills the last empty slot opens the detail screen; with a
     * single slot any pick does this. A departure pick on a round trip also loads the return list
     * through setupList(1), and if the return slot is already filled both happen.
     */
    @Override
    public void onItemAction(int listId, ListItem selection, int actionId) {
        switch (listId) {
            case R.string.title_autocomplete_train_type_online:
                if (actionId == R.id.selectButton) {
                    if (AppState.selectedItems[tabIndex] != null) {
                        AppState.selectedItems[tabIndex].setSelected(false);
                    }
                    selection.setSelected(true);
                    AppState.selectedItems[tabIndex] = selection;

                    refreshItems(tabIndex, true);
                    if (tabIndex == 0 && AppState.selectedItems.length > 1 && selection.isSelected())
                        setupList(1);
                }


                break;
        }
    }

    /**
     * Called back by the list fragment after it loads; shows the total through fmt_resultsCount,
     * or the no-results text when the total is zero or less.
     */
    @Override
    public void onListLoaded(int originId, ListFragment sender) {
        if (sender.getTotalCount() > 0)
            resultCountView.setText(getString(R.string.fmt_resultsCount,
                    sender.getTotalCount()));
        else
            resultCountView.setText(R.string.no_results);
    }

    /**
     * Redraws the summary row of one tab or, with -1, of every tab, from AppState.selectedItems.
     * When every slot holds a pick and refreshList is true, it posts a click on the detail button
     * 500 ms later, which onClick turns into the detail screen; onResume, reloadData and
     * handleBack pass false, so their redraws never trigger it.
     */
    public final void refreshItems(int tabPage, boolean refreshList) {
        LayoutInflater inf = LayoutInflater.from(getContext());

        // Looks for a child whose tag equals the tab number, boxed to an Integer and compared by
        // equals; for -1 the cleanup is instead done by removeAllViews below.
        View exList = resultsContainer.findViewWithTag(tabPage);

        if (exList != null) {
            resultsContainer.removeView(exList);
        }

        Animation rowFrwdAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.util_nothing);
        Animation rowBckAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.util_nothing);

        ListItem[] tabSelections = getSelections();
        // Becomes false at the first empty slot, and the loop stops there without examining later
        // slots.
        boolean allSelected = true;
        for (ListItem selTrip : tabSelections) {
            if (selTrip == null) {
                allSelected = false;
                break;
            }

            TrainItemModel ti = (TrainItemModel) selTrip.getData();
            ti.Cost.intValue();

        }

        // -1 rebuilds the rows of every tab
        int lastTab = tabPage == -1 ? 0 : tabPage;
        // For -1 the container is emptied and the upper bound becomes tabCount - 1, so on a round
        // trip the loop below runs for tabs 0 and 1; for any other value it runs once, for tabPage
        // itself.
        if (tabPage == -1) {
            resultsContainer.removeAllViews();
            tabPage = tabCount - 1;
        }

        for (int i = lastTab; i <= tabPage; i++) {

            // An empty slot gets no row, so a tab without a pick shows nothing in the container.
            if (tabSelections[i] != null) {
                ItemRenderer
                        .renderTrainDetail(
                                (TrainItemModel) tabSelections[i].getData(),
                                getContext(), resultsContainer, i);
            }
        }

        // new Handler() binds to the calling thread's looper, so performClick runs on that thread
        // after the 500 ms delay.
        if (allSelected && refreshList) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    detailButton.performClick();
                }
            }, 500);

            return;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Enables or disables a date button group and recolours its children tagged "1" (an icon) and
     * "2" (a label): myBlack2 when enabled, myBottonNormalSelected when disabled. Only the group
     * itself is disabled, which keeps taps on it from reaching onClick; the children are only
     * tinted, and both tagged children must be present for the casts to work.
     */
    public final void setGroupEnabled(ViewGroup group, boolean enabled) {
        group.setEnabled(enabled);
        if (enabled) {
            ((MyAppCompatImageView) group.findViewWithTag("1"))
                    .setImageTint(ColorStateList.valueOf(getResources().getColor(
                            R.color.myBlack2)));
            ((MyTextView) group.findViewWithTag("2"))
                    .setTextColor(ColorStateList.valueOf(getResources().getColor(
                            R.color.myBlack2)));
        } else {
            ((MyAppCompatImageView) group.findViewWithTag("1"))
                    .setImageTint(ColorStateList.valueOf(getResources().getColor(
                            R.color.myBottonNormalSelected)));
            ((MyTextView) group.findViewWithTag("2"))
                    .setTextColor(ColorStateList.valueOf(getResources().getColor(
                            R.color.myBottonNormalSelected)));
        }
    }

    @Override
    public void onResponse(RequestType responseType,
                         ResultStatus status, Object data) {

    }

    /**
     * Makes tabPage the current tab and replaces the fragment in listContainer with a new
     * ListFragment for it. The config's list id is the one onItemAction switches on, and this
     * fragment is passed as its item listener and list callback, so picks and load counts come
     * back here. The extras carry the search-mode label at labelIndex and then DE for tab 0 or RE
     * for any other tab, telling the two lists apart.
     */
    public final void setupList(int tabPage) {
        // Set first because updateDateButtons at the end, and every later pick, date shift and
        // back press, read tabIndex.
        tabIndex = tabPage;

        ListConfig config = new ListConfig(R.string.title_autocomplete_train_type_online);
        config.setFilter((ItemActionListener) this);
        config.setSorter((ListCallback) this);
        config.setPageSize(R.layout.item_train);
        config.setTotal(R.layout.empty_simple);
        config.setRefreshable(false);
        config.setSpanCount(1);
        config.setLimit(30);
        // The filter id is the current search id.
        config.setSubtitle(IdGenerator.currentSearchId());
        config.setUpdateTime(searchId);
        config.setPage(R.string.providerType);
        List<String> extraData = new ArrayList<String>();
        extraData.add(getResources().getStringArray(R.array.pl_trn_search_modes)[labelIndex]);
        config.setDisplayMode(DisplayMode.LIST);
        extraData.add(tabPage == 0 ? "DE" : "RE");

        config.setExtras(extraData.toArray());

        Bundle b = new Bundle();
        // The config travels as a Parcelable inside the fragment arguments, which the framework
        // keeps when it recreates the fragment.
        b.putParcelable("ListTabConfig", config);
        b.putString("Title", config.getTitle());
        replaceFragment(
                Fragment.instantiate(getContext(), ListFragment.class.getName(),
                        b), R.id.listContainer);
        onTabChanged(tabPage);

        updateDateButtons();
    }

    public final void onTabChanged(int index) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * The tab position serves directly as the page index: 0 for departure, 1 for return.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        setupList(pos);
    }

    /**
     * On the return tab of a round trip, back steps to the departure list and returns true to
     * consume the press; in any other case it returns false and leaves the press to the caller.
     */
    @Override
    public boolean handleBack() {
        if (tabIndex > 0 && tabCount > 1) {
            setupList(tabIndex - 1);
            // setupList has already lowered tabIndex, so this clears the pick of the tab being
            // returned to, and the refresh below removes its row without redrawing one.
            AppState.selectedItems[tabIndex] = null;
            refreshItems(tabIndex, false);
            return true;
        }
        return false;
    }

    /**
     * The host is cast to TrainActivity without a check; it shows the toolbar action view, routes
     * the edit button to onClick and titles the screen from searchRequest, which onCreate must
     * already have loaded. The closing setupList(tabIndex) loads the first list, tab 0 on a fresh
     * fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TrainActivity) getActivity()).setMenuArrowState(true);
        ((TrainActivity) getActivity()).setActionViewVisible(true);
        ((TrainActivity) getActivity())
                .setToolbarClickListener(R.id.editButton, this);
        getActivity().setTitle(searchRequest.getHeaderTitle(getContext()));
        ((MasterActivity) getActivity())
                .setSubtitle(ItineraryFormatter
                        .format(searchRequest, getContext()));

        setupList(tabIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 9 is the request code the filter button passes to startActivityForResult; only a
            // RESULT_OK reply reloads the list.
            case 9:

                if (resultCode == Activity.RESULT_OK) {
                    reloadData();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Dispatches every click wired to this fragment: toolbar edit, detail, previous/next day,
     * filter and sort; any other id goes to the parent handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editButton:


                // Opens the search form as a dialog in edit mode, passing the search type under
                // the FlightType key.
                Bundle b = new Bundle();
                b.putBoolean("EditMode", true);
                b.putInt("FlightType", searchRequest.searchType);
                TrainSearchFragment searchFragment = (TrainSearchFragment) Fragment
                        .instantiate(getContext(),
                                TrainSearchFragment.class.getName(), b);
                searchFragment.show(
                        getChildFragmentManager(),
                        "editSearch");
                break;
            case R.id.btn_detail:

                // The detail screen receives the cached search id, and the toolbar action view is
                // hidden while it is pushed.
                Bundle detailArgs = new Bundle();
                detailArgs.putLong("SearchCID", searchId);
                detailArgs.putBoolean("ShowBack", true);
                detailArgs.putString("Title", getString(R.string.train_details_title));
                ((TrainActivity) getActivity()).setActionViewVisible(false);
                ((MasterActivity) getActivity())
                        .pushFragment(Fragment
                                .instantiate(getContext(),
                                        TrainDetailFragment.class.getName(), detailArgs));
                break;
            case R.id.nextDate:
            case R.id.prevDate:
                // One day forward or back, applied to the date of the current tab: the departure
                // date on tab 0, the return date on tab 1.
                int addDays = (v.getId() == R.id.nextDate ? 1 : -1);

                Calendar c = Calendar.getInstance();

                switch (tabIndex) {
                    case 0:
                        c.setTime(searchRequest.departDate);
                        // Calendar.add carries into month and year, so 31 December plus one day
                        // gives 1 January of the next year.
                        c.add(Calendar.DAY_OF_YEAR, addDays);
                        searchRequest.departDate = c.getTime();

                        break;
                    case 1:
                        c.setTime(searchRequest.returnDate);
                        c.add(Calendar.DAY_OF_YEAR, addDays);
                        searchRequest.returnDate = c.getTime();
                        break;

                    default:
                        break;
                }

                // searchRequest was changed in place; it is saved as a new cache entry, the
                // returned id replaces searchId, and TrainActivity is started on that id with
                // CLEAR_TOP, so the activity restarts on the changed search.
                searchId = GeneralPLS.saveToSQLiteCache(searchRequest,
                        ProductType
                                .fromValue(searchRequest.searchType));
                Intent restarIntent = new Intent(getActivity(),
                        TrainActivity.class);
                restarIntent.putExtra("SearchCID", searchId);
                restarIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restarIntent);

                break;

            case R.id.filterButton:
                // Opens the filter screen for the current search id with request code 9, whose
                // reply onActivityResult handles.
                startActivityForResult(
                        new Intent(getActivity(), BlankActivity.class)
                                .putExtra("Code", ActivityCode.TrainFilter.getValue())
                                .putExtra(ExtraKey.Title.name(), getString(R.string.filter_title))
                                .putExtra("FSLId", IdGenerator.currentSearchId()),
                        9);

                break;


            case R.id.sortButton:

                // The sort screen is pushed on the activity's stack and the action view hidden, as
                // for the detail screen.
                Bundle b2 = new Bundle();
                b2.putString("Title", getString(R.string.sort_title));
                ((MasterActivity) getActivity())
                        .pushFragment(Fragment
                                .instantiate(getContext(),
                                        TrainSortFragment.class.getName(), b2));
                ((MasterActivity) getActivity())
                        .setActionViewVisible(false);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_trains_list,
                container, false);
        // Must run before anything reads resultsContainer or detailButton, and bindSearchInfo
        // below needs the text views it finds.
        bindViews(result);

        if (searchRequest.tripMode == TripMode.RoundTrip) {
            tabCount = 2;

        }

        // The shared selection array is created only when absent, sized by tabCount: 1 for
        // one-way, 2 for a round trip. WaitingFragment.onCreate clears it, so each new search
        // starts empty, while a recreated view keeps the earlier picks.
        if (AppState.selectedItems == null) {
            AppState.selectedItems = new ListItem[tabCount];
        }


        resultCountView = (MyTextView) result
                .findViewById(R.id.resultCount);
        View sortButton = result.findViewById(R.id.sortButton);

        View filterButton = result.findViewById(R.id.filterButton);

        filterButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);

        nextDateGroup = (ViewGroup) result
                .findViewById(R.id.nextDate);
        prevDateGroup = (ViewGroup) result
                .findViewById(R.id.prevDate);

        // Both date groups route to onClick; updateDateButtons decides which of them may react.
        nextDateGroup.setOnClickListener(this);
        prevDateGroup.setOnClickListener(this);
        bindSearchInfo();

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Redraws the summary rows of all tabs from the stored picks with refreshList false, so the
     * rows reappear without the delayed detail click.
     */
    @Override
    public void onResume() {
        super.onResume();


        refreshItems(-1, false);
    }

    /**
     * Run after a confirmed filter: clears cached train-availability content so the list fetches
     * anew, redraws every summary row, then rebuilds the current tab's list. The array is
     * recreated if absent so refreshItems has slots to read.
     */
    public void reloadData() {
        ContentCacheManager.clear(ContentType.TrainAvailability);
        if (AppState.selectedItems == null) {
            AppState.selectedItems = new ListItem[tabCount];
        }


        refreshItems(-1, false);
        setupList(tabIndex);
    }

    /**
     * Sets the previous/next day groups for the current tab using whole-day numbers from
     * DateFormatter.toDateNumber. On tab 0, previous needs a departure after today; next needs a
     * departure less than 365 days from now and, on a round trip, before the return day. On tab 1
     * of a round trip, previous needs a return after the departure, and next turns off once the
     * return is 365 days or more away. Example: departure and return on the same day disable next
     * on tab 0 and previous on tab 1.
     */
    public final void updateDateButtons() {
        Integer dDays, rDays;
        dDays = DateFormatter.toDateNumber(searchRequest.departDate);
        rDays = DateFormatter.toDateNumber(searchRequest.returnDate);

        // moving forward is allowed only while the date is less than a year away
        if (tabIndex == 0) {
            Date today = new Date(System.currentTimeMillis());
            Integer da = DateFormatter.toDateNumber(today);

            setGroupEnabled(prevDateGroup, dDays > da);
            // The limit 3600L * 1000 * 24 * 365 is 31,536,000,000 ms; the L keeps the product in
            // long, since it exceeds the int range.
            setGroupEnabled(nextDateGroup,
                    searchRequest.departDate.getTime() - System.currentTimeMillis() < (3600L * 1000 * 24 * 365)
                            && !(rDays != null && dDays >= rDays));
        } else if (searchRequest.tripMode != TripMode.Oneway) {
            setGroupEnabled(prevDateGroup, rDays > dDays);
            setGroupEnabled(nextDateGroup,
                    !(searchRequest.returnDate.getTime() - System.currentTimeMillis() >= (3600L * 1000 * 24 * 365)));
        }
    }
}
