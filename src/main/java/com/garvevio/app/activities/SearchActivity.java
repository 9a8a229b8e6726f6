/*
 * A picker screen where the user types a query and gets matching items from the data file chosen
 * by the launching intent. A search runs after a 500 ms pause in typing, on the keyboard's search
 * action, on a tap on the search button, or on each resume; updateSearch passes the trimmed text
 * to the results list fragment created in onCreate. When that fragment finishes a load with an
 * empty query, its items are drawn as clickable chips. Picking an item returns its title, code,
 * city code and city to the caller and closes the screen. createDebounceTimer must run in onCreate
 * before onTextChanged or onPause use the timer.
 */
package com.garvevio.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.garvevio.app.bus.types.DisplayMode;
import com.garvevio.app.bus.DataFileHelper;
import com.garvevio.app.bus.ItemActionListener;
import com.garvevio.app.bus.ListCallback;
import com.garvevio.app.bus.types.SearchResultItem;
import com.garvevio.app.bus.ViewVisibility;

import com.garvevio.app.R;
import com.garvevio.app.pl.ListConfig;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.MyEditText;
import com.garvevio.app.pl.MyTextView;
import com.garvevio.app.pls.GeneralPLS;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class SearchActivity extends MasterActivity implements TextWatcher, View.OnClickListener, ItemActionListener<SearchResultItem>, TextView.OnEditorActionListener, ListCallback {

    /**
     * Static entry point used by the debounce timer's onFinish to run a search on the given
     * activity.
     */
    public static void searchNow(SearchActivity act) {
        act.updateSearch();
    }

    public MyEditText searchEditText;
    public ListFragment resultsFragment;
    public View historyView, resultsView;
    public FlowLayout suggestionsLayout;
    /**
     * String resource id of the data file being searched, read from the "DataFile" extra and
     * defaulting to the airport file; it is also passed as the id when a chip is picked.
     */
    public int dataFile;
    /**
     * String resource id taken from the "Mode" extra; onCreate uses it to choose the title and the
     * input hint.
     */
    public int mode;
    /**
     * Restarted on each keystroke, so a search runs only after debounceMillis have passed with no
     * typing.
     */
    public CountDownTimer debounceTimer; // for handling user inputs with delay!
    private static final int debounceMillis = 500;

    @Override
    public void onItemAction(int id, SearchResultItem item, int position) {
        Intent intent = new Intent();
        intent.putExtra("Title", item.getTitle());
        intent.putExtra("Code", item.getCode());
        // The four extras form the result handed back through setResult to whichever activity
        // started this one for a result.
        intent.putExtra("CityCode", item.getCityCode().toString());
        intent.putExtra("City", item.getCity());
        SearchActivity.this.setResult(RESULT_OK, intent);
        SearchActivity.this.finish();
    }

    @Override
    public void onListLoaded(int id, ListFragment fragment) {
        // Chips are rebuilt only for loads made with an empty query, so the unfiltered list
        // appears as suggestions and filtered loads leave the chips unchanged.
        if (fragment.getQuery() == null || fragment.getQuery().length() == 0)
            showResults((List) fragment.getItems());
    }

    /**
     * Clears the previous chips, then inflates one chip per item and keeps the item as the view
     * tag so that onClick can pass it to onItemAction.
     */
    public final void showResults(List<SearchResultItem> items) {
        suggestionsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (SearchResultItem item : items) {
            // Passing false inflates the chip with the flow layout's layout params without
            // attaching it; addView attaches it below.
            MyTextView chip = (MyTextView) inflater.inflate(R.layout.lay_search_resut_chip, suggestionsLayout, false);
            chip.setText(item.getTitle());
            chip.setTag(item);
            chip.setOnClickListener(this);
            suggestionsLayout.addView(chip);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_search:
                updateSearch();
                break;
            case R.id.chip_search_result:
                // A chip click goes through the same path as a list item, with dataFile as the id
                // and position 0.
                onItemAction(dataFile, (SearchResultItem) view.getTag(), 0);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        initToolbar();
        setMenuArrowState(true);

        // register button event handler
        View searchBtn = findViewById(R.id.action_search);
        searchBtn.setOnClickListener(this);

        // search edit text
        searchEditText = (MyEditText) findViewById(R.id.search_text_input);
        searchEditText.addTextChangedListener(this);
        searchEditText.requestFocus();
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener(this);

        // history and result views
        historyView = findViewById(R.id.search_recent);
        resultsView = findViewById(R.id.container_search_result);
        suggestionsLayout = (FlowLayout) findViewById(R.id.flow_search_result);

        // load intent extras
        mode = getIntent().getExtras().getInt("Mode");
        dataFile = getIntent().getIntExtra("DataFile", R.string.data_file_airport);

        // initialize parameters by SearchMode & DataFile
        switch (mode) {
            case R.string.select_origin:
            case R.string.select_destination:
            case R.string.destination_search:
            case R.string.city_search:
            case R.string.dest_city_search:
                // the flight, hotel and bus forms send their picker's title as the mode
                setTitle(mode);
                break;
            case R.string.search_mode_flight:
                setTitle(R.string.title_search_flight);
                // The hint depends on whether the airport data file or the city data file is
                // searched.
                searchEditText.setHint(dataFile == R.string.data_file_airport ? R.string.search_origin_flight_airport : R.string.search_origin_flight_city);
                break;
            case R.string.local_search_activity_mode_trainOrigin:
            case R.string.local_search_activity_mode_trainDestination:
            case R.string.search_mode_train:
                setTitle(R.string.title_search_train);
                searchEditText.setHint(dataFile == R.string.data_file_airport ? R.string.search_origin_train_airport : R.string.search_origin_train_city);
                break;
        }

        DataFileHelper.select(dataFile);

        //region create a results list fragment
        ListConfig config = new ListConfig(getTitle().toString(), dataFile);
        config.setPageSize(R.layout.item_search_result);
        config.setFilter(this);
        config.setDisplayMode(DisplayMode.LIST);
        config.setSorter(this);
        resultsFragment = showListFragment(config);
        //endregion

        // create debounce timer
        createDebounceTimer();

        // auto open keyboard
        GeneralPLS.showSoftKeyboard(this, searchEditText);
    }

    @Override
    public boolean onEditorAction(TextView view, int action, KeyEvent keyEvent) {
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            updateSearch();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending debounced search so that it cannot fire after the screen has left
        // the foreground.
        debounceTimer.cancel();
        GeneralPLS.hideKeyboard(this, searchEditText);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground runs the search again with the current text, and this also
        // does the first load after onCreate.
        updateSearch();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cancelling and then starting restarts the countdown: typing "abc" quickly gives one
        // search 500 ms after the "c", not three.
        debounceTimer.cancel();
        debounceTimer.start();
    }

    public final void createDebounceTimer() {
        // The interval equals the duration, so onTick has no work to do and only onFinish matters.
        debounceTimer = new CountDownTimer(debounceMillis, debounceMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                searchNow(SearchActivity.this);
            }
        };
    }

    public final void updateSearch() {
        // An empty box shows the results container and hides the recent view, and any text swaps
        // them; this matches onListLoaded, which fills the chips only for empty queries.
        if (searchEditText.length() == 0) {
            ViewVisibility.show(resultsView);
            ViewVisibility.hide(historyView);
        } else {
            ViewVisibility.hide(resultsView);
            ViewVisibility.show(historyView);
        }

        // filter result items by user query
        resultsFragment.setQuery(searchEditText.getText().toString().trim());
        resultsFragment.loadData(false);
        // a data file has no server request: the loader reads it again with the new query
        resultsFragment.reloadLoader();
    }

}
