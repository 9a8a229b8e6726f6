/*
 * Shows flight search results with one leg per tab: one tab, or two (depart and return) for a
 * domestic round trip. selectTab rebuilds a ListFragment in the inner container for the current
 * leg. onItemAction stores the picked item in that tab's slot of the shared
 * AppState.selectedItems, draws its detail into resultContainer and moves on to the return tab.
 * Once every slot is filled, the summary screen opens. The sort and filter screens report back
 * through the static sortIndex and searchRequest and through reloadResults, and searchParams must
 * be loaded by the parent's onCreate before onCreateView reads it.
 */
package com.garvevio.app.pl.flight;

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
import com.garvevio.app.bus.types.DisplayMode;
import com.garvevio.app.bus.types.ProductType;
import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.ResponseListener;
import com.garvevio.app.bus.ItemRenderer;
import com.garvevio.app.bus.ItineraryFormatter;
import com.garvevio.app.bus.AppState;
import com.garvevio.app.bus.BackHandler;
import com.garvevio.app.bus.DateFormatter;
import com.garvevio.app.bus.types.ExtraKey;
import com.garvevio.app.bus.ItemActionListener;
import com.garvevio.app.bus.ListItem;
import com.garvevio.app.bus.ListCallback;

import com.garvevio.app.R;
import com.garvevio.app.activities.BlankActivity;
import com.garvevio.app.activities.FlightsActivity;
import com.garvevio.app.activities.MasterActivity;
import com.garvevio.app.pl.ListConfig;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.MyAppCompatImageView;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.service.SearchFlight.FlightItemModel;
import com.garvevio.model.service.SearchFlight.SearchFlightGetRequest;
import com.garvevio.model.service.enums.FlightType;
import com.garvevio.model.service.enums.TripMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FlightsFragment extends FlightsMasterFragment implements ItemActionListener, ResponseListener, View.OnClickListener, TabLayout.OnTabSelectedListener, ListCallback, BackHandler
{
    /**
     * Shared with FlightSortFragment, which writes the chosen sort column into
     * PagingModel.SortColumn.
     */
    public static SearchFlightGetRequest searchRequest;
    /**
     * Position of the chosen sort option, starting at 0. FlightSortFragment writes it, and
     * selectTab uses it to index R.array.sort_domestic, so it must stay inside that array's
     * bounds.
     */
    public static int sortIndex = 0;
    /**
     * Leg whose list is shown: 0 shifts the depart date and 1 the return date in the day buttons.
     */
    public int selectedTab = 0;
    /**
     * Number of legs. onCreateView raises it to 2 only for domestic round trips, and it sizes a
     * newly made AppState.selectedItems.
     */
    public int tabCount = 1;

    public MyTextView resultCountView;
    /**
     * Day buttons whose enabled state and colours updateNavButtons sets through setNavEnabled.
     */
    public ViewGroup nextDayButton;
    public ViewGroup prevDayButton;

    /**
     * Returns the shared array, which stays null until onCreateView or reloadResults creates it.
     */
    public static ListItem[] getSelectedItems()
    {
        return AppState.selectedItems;
    }


    /**
     * Only actions from the list that selectTab configures under this title id are handled. data
     * holds the id of the view clicked inside the item.
     */
    @Override
    public void onItemAction(int action, ListItem sorter, int data)
    {
        switch (action)
        {
            case R.string.title_autocomplete_flight_journey_type_online:
                switch (data)
                {
                    // Replaces the current tab's selection: the old item is cleared, the new one
                    // is stored, and only this tab's detail is redrawn, with scroll on so the
                    // summary opens once all legs are chosen.
                    case R.id.mainButton:
                        int tab = selectedTab;

                        if (AppState.selectedItems[tab] != null)
                            AppState.selectedItems[tab].setSelected(false);

                        sorter.setSelected(true);

                        AppState.selectedItems[tab] = sorter;

                        refreshFlightViews(tab, true);

                        // For a two-leg search, picking an enabled departure on tab 0 moves
                        // straight to the return tab; a disabled item stays on tab 0.
                        if (tab == 0 && AppState.selectedItems.length > 1 && sorter.isEnabled())
                            selectTab(1);

                        break;
                    // Opens the calendar screen with this fragment's own arguments and hides the
                    // action view while it is shown.
                    case R.id.actionSelectOnCalendar:
                        ((MasterActivity) getActivity()).setActionViewVisible(false);
                        ((MasterActivity) getActivity()).pushFragmentWithOptions(Fragment.instantiate(getContext(), PreciousCalendarFragment.class.getName(),
                                        getArguments()), false, "",
                                true);
                        break;
                    case R.id.rulesButton:
                        // The rules dialog needs both the current search id and the picked
                        // flight's model.
                        FlightRulesDialog dialog = (FlightRulesDialog) Fragment.instantiate(getContext(), FlightRulesDialog.class.getName());
                        dialog.setFlightParams(IdGenerator.currentSearchId(), (FlightItemModel) sorter.getData());
                        dialog.show(getChildFragmentManager(), "rules");
                        break;
                }
                break;
        }
    }

    @Override
    public void onListLoaded(int type, ListFragment lf)
    {
        // A total of 0 or less shows the no-results message instead of the count.
        if (lf.getTotalCount() > 0)
        {
            String countFormat = getString(R.string.lbl_result_number, lf.getTotalCount());
            resultCountView.setText(countFormat);
        }
        else
        {
            resultCountView.setText(R.string.msg_no_results);
        }
    }

    /**
     * Redraws flight details in resultContainer. An index of -1 clears the container and renders
     * every slot from 0 to tabCount-1. Any other index removes the view tagged with that index and
     * re-renders that slot alone. Null slots are skipped, so a cleared leg leaves no detail view.
     */
    public final void refreshFlightViews(int index, boolean scroll)
    {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        View v = resultContainer.findViewWithTag(index);
        if (v != null)
        {
            resultContainer.removeView(v);
        }

        Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);
        Animation topDown = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);

        // isComplete stays true only if no slot of AppState.selectedItems is null; the loop stops
        // at the first null.
        boolean isComplete = true;
        for (ListItem fItem : AppState.selectedItems)
        {
            if (fItem != null)
            {
                FlightItemModel m = (FlightItemModel) fItem.getData();
                double price = m.TotalChargeable;
            }
            else
            {
                isComplete = false;
                break;
            }
        }


        int start = index;
        int end = index;
        if (start == -1)
        {
            resultContainer.removeAllViews();
            start = 0;
            end = tabCount - 1;
        }

        for (int i = start; i <= end; i++)
            if (AppState.selectedItems[i] != null)
                ItemRenderer.renderFlightDetail((FlightItemModel) AppState.selectedItems[i].getData(), getContext(), resultContainer, i);

        // Once every leg is chosen and scrolling was asked for, this clicks detailButton 500 ms
        // later, which onClick turns into the summary screen.
        if (isComplete && scroll)
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    detailButton.performClick();
                }
            }, 500l);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onResponse(RequestType requestType, ResultStatus status, Object userData)
    {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {

    }

    public final void onTabChanged(int index)
    {
    }

    /**
     * The group must hold an image view tagged "1" and a text view tagged "2". Both are tinted
     * with colorText when enabled and inactiveText when not.
     */
    public final void setNavEnabled(ViewGroup vg, boolean enabled)
    {
        vg.setEnabled(enabled);
        if (enabled)
        {
            ((MyAppCompatImageView) vg.findViewWithTag("1")).setImageTint(ColorStateList.valueOf(getResources().getColor(R.color.colorText)));
            ((MyTextView) vg.findViewWithTag("2")).setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorText)));
        }
        else
        {
            ((MyAppCompatImageView) vg.findViewWithTag("1")).setImageTint(ColorStateList.valueOf(getResources().getColor(R.color.inactiveText)));
            ((MyTextView) vg.findViewWithTag("2")).setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.inactiveText)));
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        int pos = tab.getPosition();
        selectTab(pos);
    }

    /**
     * Rebuilds the result list for the given leg, passes its configuration to a new ListFragment
     * in the "ListTabConfig" argument, and then refreshes the day buttons for the new tab.
     */
    public final void selectTab(int index)
    {
        selectedTab = index;

        ListConfig lc = new ListConfig(R.string.title_autocomplete_flight_journey_type_online);
        lc.setFilter(this);
        lc.setSorter(this);
        lc.setPageSize(R.layout.item_flight);
        lc.setTotal(2131492865);
        lc.setSpanCount(1);
        lc.setLimit(30);
        lc.setSubtitle(IdGenerator.currentSearchId());
        lc.setUpdateTime(searchCid);
        lc.setPage(R.string.msg_no_flight_found);

        List<String> cp = new ArrayList<>();
        // The first extra is the sort name at sortIndex. Domestic searches add a second extra:
        // "DE" on tab 0 and "RE" on any other tab.
        cp.add(getResources().getStringArray(R.array.sort_domestic)[sortIndex]);
        lc.setDisplayMode(DisplayMode.LIST);

        // Domestic lists are made non-selectable; all other flight types are selectable.
        if (searchParams.flightType == FlightType.DomesticFlight.getValue())
        {
            lc.setSelectable(false);
            cp.add(selectedTab == 0 ? "DE" : "RE");
        }
        else
            lc.setSelectable(true);

        lc.setExtras(cp.toArray());

        Bundle bundle = new Bundle();
        bundle.putParcelable("ListTabConfig", lc);
        bundle.putString("Title", lc.getTitle());
        Fragment list = Fragment.instantiate(getContext(), ListFragment.class.getName(), bundle);
        replaceFragment(list, R.id.innerContainer);

        onTabChanged(index);

        updateNavButtons();
    }

    /**
     * On the return tab of a two-leg search, back goes to the previous tab and clears that tab's
     * selection, not the later one. For example, from tab 1 it selects tab 0, sets slot 0 to null
     * and removes its detail view. Returning true consumes the back press, and false leaves it to
     * the default handling.
     */
    @Override
    public boolean handleBack()
    {
        if (selectedTab > 0 && tabCount > 1)
        {
            selectTab(selectedTab - 1);
            AppState.selectedItems[selectedTab] = null;
            refreshFlightViews(selectedTab, false);
            return true;
        }

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ((FlightsActivity) getActivity()).setMenuArrowState(true);
        ((FlightsActivity) getActivity()).setActionViewVisible(true);
        ((FlightsActivity) getActivity()).setToolbarClickListener(R.id.subtitleText, this);

        // Title and subtitle come from searchParams, so the parent's onCreate must have loaded it.
        // The host must be a FlightsActivity.
        getActivity().setTitle(searchParams.getHeaderTitle(getContext()));
        ((MasterActivity) getActivity()).setSubtitle(ItineraryFormatter.format(searchParams, getContext()));

        selectTab(selectedTab);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 7 is the request code used when the filter screen is opened in onClick. Only RESULT_OK
        // reloads the results.
        switch (requestCode)
        {
            case 7:
                if (resultCode == Activity.RESULT_OK)
                    reloadResults();
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Opens the search form as a dialog in edit mode, passing the current search type.
            case R.id.subtitleText:
                Bundle editArgs = new Bundle();
                editArgs.putBoolean("EditMode", true);
                editArgs.putInt("FlightType", searchParams.searchType);
                ((FlightSearchFragment) Fragment.instantiate(getContext(), FlightSearchFragment.class.getName(),
                        editArgs)).show(getChildFragmentManager(), "editSearch");
                break;
            case R.id.resultButton:
                startActivityForResult(new Intent(getActivity(), BlankActivity.class)
                        .putExtra("Code", ActivityCode.FlightFilter.getValue())
                        .putExtra(ExtraKey.Title.name(), getString(R.string.lbl_filter))
                        .putExtra("FSLId", IdGenerator.currentSearchId()), 7);


                break;
            case R.id.detailButton:
                Bundle args = new Bundle();
                // The summary screen gets this search's cache id.
                args.putLong("SearchCID", searchCid);
                args.putBoolean("ShowBack", true);
                args.putString("Title", getString(R.string.title_searchSummary));
                ((FlightsActivity) getActivity()).setActionViewVisible(false);
                ((MasterActivity) getActivity()).pushFragment(Fragment.instantiate(getContext(),
                        FlightDetailFragment.class.getName(),
                        args));
                break;
            case R.id.sortButton:
                Bundle sortArgs = new Bundle();
                sortArgs.putString("Title", getString(R.string.lbl_sort));
                ((MasterActivity) getActivity()).pushFragment(Fragment.instantiate(getContext(),
                        FlightSortFragment.class.getName(),
                        sortArgs));
                ((MasterActivity) getActivity()).setActionViewVisible(false);
                break;
            case R.id.nextDay:
            case R.id.prevDay:
                // i is +1 for the next day and -1 for the previous day. For example, a depart date
                // of the 10th becomes the 11th on tab 0.
                int i = v.getId() == R.id.nextDay ? 1 : -1;


                switch (selectedTab)
                {
                    case 0:

                        Calendar departCal = Calendar.getInstance();
                        departCal.setTime(searchParams.departDate);
                        departCal.add(Calendar.DAY_OF_YEAR, i);
                        searchParams.departDate = departCal.getTime();
                        break;
                    case 1:
                        Calendar returnCal = Calendar.getInstance();
                        returnCal.setTime(searchParams.returnDate);
                        returnCal.add(Calendar.DAY_OF_YEAR, i);
                        searchParams.returnDate = returnCal.getTime();
                        break;
                }

                // The changed dates are saved as a new cached search. FlightsActivity is restarted
                // on that id with CLEAR_TOP, so the results load again for the new dates.
                searchCid = GeneralPLS.saveToSQLiteCache(searchParams, ProductType.fromValue(searchParams.searchType));

                Intent intent = new Intent(getActivity(), FlightsActivity.class);
                intent.putExtra("SearchCID", searchCid);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            // Other ids, such as detailButton from the parent, go to
            // FlightsMasterFragment.onClick.
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.oc_fragment_searchresult, container, false);

        initViews(view);

        if (searchParams.flightType == FlightType.DomesticFlight.getValue() && searchParams.tripMode == TripMode.RoundTrip)
            tabCount = 2;

        // An existing array is kept as it is, together with its selections, when the view is
        // recreated.
        if (getSelectedItems() == null)
            AppState.selectedItems = new ListItem[tabCount];

        MyTextView dateText = view.findViewById(R.id.dateText);
        MyTextView passengerText = view.findViewById(R.id.passengerText);
        resultCountView = view.findViewById(R.id.resultCountText);


        View resultButton = view.findViewById(R.id.resultButton);
        View sortButton = view.findViewById(R.id.sortButton);
        view.findViewById(R.id.toolbar);


        resultButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);

        nextDayButton = view.findViewById(R.id.nextDay);
        prevDayButton = view.findViewById(R.id.prevDay);
        nextDayButton.setOnClickListener(this);
        prevDayButton.setOnClickListener(this);


        // This class's updateHeader is empty, so the parent's date, passenger and cabin texts are
        // not filled here.
        updateHeader();


        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws every stored leg each time the fragment resumes, without opening the summary.
        refreshFlightViews(-1, false);
    }

    @Override
    public void updateHeader()
    {
    }

    /**
     * Called after sorting and after a RESULT_OK from the filter screen. It drops cached
     * FlightAvailability content, makes sure the selection array exists, redraws all stored legs
     * and rebuilds the current list.
     */
    public void reloadResults()
    {
        ContentCacheManager.clear(ContentType.FlightAvailability);

        if (getSelectedItems() == null)
            AppState.selectedItems = new ListItem[tabCount];

        refreshFlightViews(-1, false);
        selectTab(selectedTab);
    }

    public final void updateNavButtons()
    {
        // Both dates go through DateFormatter.toDateNumber so they can be compared as day values.
        // In the depart case, a null returnIndex means there is no return date to stay before.
        Integer departIndex = DateFormatter.toDateNumber(searchParams.departDate);
        Integer returnIndex = DateFormatter.toDateNumber(searchParams.returnDate);


        switch (selectedTab)
        {
            // The depart tab allows going back only while the depart day number is above today's.
            // A depart day equal to today disables previous. Next requires the depart date to be
            // less than 31,536,000,000 ms (365 × 86,400,000) ahead and before the return day.
            case 0:
                int now = DateFormatter.toDateNumber(new Date(System.currentTimeMillis()));
                setNavEnabled(prevDayButton, departIndex > now);
                // next day is allowed up to one year ahead and only before the return date
                setNavEnabled(nextDayButton, searchParams.departDate.getTime() - System.currentTimeMillis() < 31536000000L
                        && (returnIndex == null || departIndex < returnIndex));
                break;
            default:
                // On any other tab, one-way searches leave the buttons unchanged. Otherwise
                // previous needs the return day after the depart day, and next needs the return
                // date within 365 days.
                if (searchParams.tripMode != TripMode.Oneway)
                {
                    setNavEnabled(prevDayButton, returnIndex > departIndex);
                    setNavEnabled(nextDayButton, searchParams.returnDate.getTime() - System.currentTimeMillis() < 31536000000L);
                }
                break;
        }
    }
}
