/*
 * Shows the signed-in user's flight bookings in a child ListFragment, and switches between all,
 * upcoming, completed and filtered lists from a radio group. Each load method builds a ListConfig
 * and an argument Bundle, creates a new ListFragment and swaps it into R.id.user_list_container.
 * The host activity must implement BookFragmentHolder, which onCreate checks, and it receives this
 * fragment in onStart; the load methods also cast the host to ItemActionListener.
 * onActivityCreated loads the filtered list first. Tapping the filter bar opens
 * UserBookFilterFragment with the saved arguments, and applyFilter pushes a serialized filter into
 * the current list and refreshes it.
 */
package com.garvevio.app.pl.user;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.types.DisplayMode;
import com.garvevio.app.bus.BookFragmentHolder;
import com.garvevio.app.bus.ItemActionListener;
import com.garvevio.app.bus.JsonUtil;

import com.garvevio.app.R;
import com.garvevio.app.pl.ListConfig;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.TrackedFragment;
import com.garvevio.model.bus.enums.ContentType;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

public class UserBooksFragment extends TrackedFragment implements RadioGroupPlus.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Filter bar that is visible only while the filter radio button is checked; clicking it opens
     * the filter dialog.
     */
    public RelativeLayout filterView;
    /**
     * After loadFilteredBooks runs, this is the same Bundle object that was passed to
     * Fragment.instantiate, so it keeps the last Filter string and is reused as the filter
     * dialog's arguments. The other load methods leave it unchanged.
     */
    public Bundle fragmentArgs = new Bundle();
    /**
     * The host activity, cast in onCreate; onStart registers this fragment with it.
     */
    public BookFragmentHolder backHandler;
    public ListFragment listFragment;
    /**
     * Only loadAllBooks and loadFilteredBooks set this, so it keeps its previous value after the
     * upcoming or completed list loads. It is used as the dialog tag and is passed to
     * ListFragment.setFilter.
     */
    public String bookType;

    public UserBooksFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ensure this fragment is hosted by an activity that implements BookFragmentHolder
        if (!(getActivity() instanceof BookFragmentHolder)) {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        } else {
            backHandler = (BookFragmentHolder) getActivity();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears cached UserFlightBooks content, then opens the filtered list with no filter as
        // the first view.
        ContentCacheManager.clear(ContentType.UserFlightBooks);
        loadFilteredBooks(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_user_books, container, false);
        // Only the RadioGroup listener is registered here, so onCheckedChanged(RadioGroup, int)
        // handles tab changes.
        RadioGroup radioGroup = view.findViewById(R.id.rgp);
        radioGroup.setOnCheckedChangeListener(this);
        filterView = view.findViewById(R.id.filter_layout);
        filterView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroupPlus radioGroup, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rb_all: {
                loadAllBooks(null);
                break;
            }
            case R.id.rb_upcoming: {
                loadUpcomingBooks();
                break;
            }
            case R.id.rb_completed: {
                loadCompletedBooks();
                break;
            }
            case R.id.rb_filter: {
                loadFilteredBooks(null);
                break;
            }

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Runs on every checked change, including ids that match no case, so each newly loaded
        // list starts after the UserFlightBooks cache has been cleared.
        ContentCacheManager.clear(ContentType.UserFlightBooks);
        switch (checkedId) {
            case R.id.rb_all: {
                loadAllBooks(null);
                filterView.setVisibility(View.GONE);
                break;
            }
            case R.id.rb_upcoming: {
                loadUpcomingBooks();
                filterView.setVisibility(View.GONE);
                break;
            }
            case R.id.rb_completed: {
                loadCompletedBooks();
                filterView.setVisibility(View.GONE);
                break;
            }
            case R.id.rb_filter: {
                loadFilteredBooks(null);
                // rb_filter is the only case that shows the filter bar; the other three hide it.
                filterView.setVisibility(View.VISIBLE);
                break;
            }

        }
    }


    /**
     * Builds the all-flights list. The title, autocomplete id and item layout differ from the
     * other load methods, while span count 1, selectable and LIST mode are shared. It sets
     * bookType but not fragmentArgs.
     */
    public void loadAllBooks(String filter) {
        bookType = getResources().getString(R.string.all_flights);
        ListConfig listConfig = new ListConfig(getString(R.string.user_all_flight_books_title), R.string.title_autocomplete_user_all_flight_books);
        listConfig.setSpanCount(1);
        listConfig.setSelectable(true);
        listConfig.setPageSize(R.layout.list_item_user_all_flight);
        listConfig.setDisplayMode(DisplayMode.LIST);
        // The host activity must also implement ItemActionListener, or this cast throws
        // ClassCastException.
        listConfig.setFilter((ItemActionListener) getActivity());
        Bundle listConfigArgs = new Bundle();
        listConfigArgs.putParcelable("ListTabConfig", listConfig);
        listConfigArgs.putString("Title", listConfig.getTitle());
        listConfigArgs.putBoolean("ShowBack", true);
        // A new ListFragment replaces the old one each time, and listFragment is repointed so that
        // applyFilter targets the list now shown.
        listFragment = (ListFragment) Fragment.instantiate(getContext(), ListFragment.class.getName(), listConfigArgs);
        replaceFragment(listFragment, R.id.user_list_container);
    }

    /**
     * Same steps as loadAllBooks with the upcoming-flight title and layout; bookType and
     * fragmentArgs keep their earlier values.
     */
    public final void loadUpcomingBooks() {
        ListConfig listConfig = new ListConfig(getString(R.string.upcoming_flight_books), R.string.title_autocomplete_user_upcoming_flight_books);
        listConfig.setSpanCount(1);
        listConfig.setSelectable(true);
        listConfig.setPageSize(R.layout.list_item_user_upcoming_flight);
        listConfig.setDisplayMode(DisplayMode.LIST);
        listConfig.setFilter((ItemActionListener) getActivity());
        Bundle listConfigArgs = new Bundle();
        listConfigArgs.putParcelable("ListTabConfig", listConfig);
        listConfigArgs.putString("Title", listConfig.getTitle());
        listConfigArgs.putBoolean("ShowBack", true);
        listFragment = (ListFragment) Fragment.instantiate(getContext(), ListFragment.class.getName(), listConfigArgs);
        replaceFragment(listFragment, R.id.user_list_container);
    }

    public final void loadCompletedBooks() {
        ListConfig listConfig = new ListConfig(getString(R.string.completed_flight_books), R.string.title_autocomplete_user_completed_flight_books);
        listConfig.setSpanCount(1);
        listConfig.setSelectable(true);
        listConfig.setPageSize(R.layout.list_item_user_completed_flight);
        listConfig.setDisplayMode(DisplayMode.LIST);
        listConfig.setFilter((ItemActionListener) getActivity());
        Bundle listConfigArgs = new Bundle();
        listConfigArgs.putParcelable("ListTabConfig", listConfig);
        listConfigArgs.putString("Title", listConfig.getTitle());
        listConfigArgs.putBoolean("ShowBack", true);
        listFragment = (ListFragment) Fragment.instantiate(getContext(), ListFragment.class.getName(), listConfigArgs);
        replaceFragment(listFragment, R.id.user_list_container);
    }

    /**
     * Unlike the other load methods, this one adds a Filter extra, which is null on the first
     * load, and stores the Bundle in fragmentArgs for the filter dialog.
     */
    public void loadFilteredBooks(String filter) {
        bookType = getResources().getString(R.string.title_autocomplete_user_flight_book_filter);
        ListConfig listConfig = new ListConfig(getString(R.string.user_my_flight_books_title), R.string.title_autocomplete_user_flight_books);
        listConfig.setSpanCount(1);
        listConfig.setSelectable(true);
        listConfig.setPageSize(R.layout.list_item_user_filter_flight);
        listConfig.setDisplayMode(DisplayMode.LIST);
        listConfig.setFilter((ItemActionListener) getActivity());
        Bundle listConfigArgs = new Bundle();
        listConfigArgs.putParcelable("ListTabConfig", listConfig);
        listConfigArgs.putString("Title", listConfig.getTitle());
        listConfigArgs.putBoolean("ShowBack", true);
        listConfigArgs.putString("Filter", filter);
        fragmentArgs = listConfigArgs;
        listFragment = (ListFragment) Fragment.instantiate(getContext(), ListFragment.class.getName(), listConfigArgs);
        replaceFragment(listFragment, R.id.user_list_container);
    }

    /**
     * Does nothing until a list has been loaded. A null model becomes the empty filter string; any
     * other model is serialized to JSON using its runtime class.
     */
    public void applyFilter(Object filterModel) {
        if (listFragment != null) {
            String filterString = "";
            if (filterModel != null) {
                filterString = JsonUtil.toJson(filterModel, filterModel.getClass());
            }
            // Clears cached UserFlightBooks content and records the filter in fragmentArgs so the
            // dialog reopens with it. It then hands the filter and bookType to the list and
            // refreshes it.
            ContentCacheManager.clear(ContentType.UserFlightBooks);
            fragmentArgs.putString("Filter", filterString);
            listFragment.setFilter(filterString,bookType);
            listFragment.onRefresh();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registers with the host every time the fragment starts; backHandler was set in onCreate,
        // which runs earlier.
        backHandler.setBookFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.filter_layout) {
            DialogFragment profileDialogFragment = new UserBookFilterFragment();
            //Pass Filter model
            fragmentArgs.putString("BookType", bookType);
            profileDialogFragment.setArguments(fragmentArgs);
            profileDialogFragment.show(getChildFragmentManager(), bookType);
        }
    }
}
