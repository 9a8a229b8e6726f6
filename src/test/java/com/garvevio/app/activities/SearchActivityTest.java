/*
 * Robolectric tests open SearchActivity, the place picker, and check that the picked place travels
 * back in the result intent. The first test follows the app's own path: a click on HomeActivity's
 * origin row starts the picker for a result, and the picker is built from that same intent. That
 * test then feeds the result back to HomeActivity through receiveResult. The second test opens the
 * picker directly with Mode and DataFile extras and picks a suggestion chip.
 */
package com.garvevio.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvevio.apiserver.StandInServer;
import com.garvevio.app.R;
import com.garvevio.app.bus.DataFileHelper;
import com.garvevio.app.pl.ListFragment;
import com.garvevio.app.pl.MyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Pick an origin in the place picker from the home's flight form. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void typingFiltersAfterThePauseAndARowReturnsThePlace() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.origin_row).performClick();
        // The request keeps the intent HomeActivity sent, so the picker gets the same extras and
        // receiveResult can match the reply to it.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();

        SearchActivity picker = Robolectric.buildActivity(SearchActivity.class, request.intent).setup().get();
        assertEquals(picker.getString(R.string.select_origin), picker.titleView.getText().toString());
        // Before any typing, the suggestions layout holds one child per item in the results list.
        StandInServer.await(() -> picker.suggestionsLayout.getChildCount() > 0);
        ListFragment list = picker.resultsFragment;
        int all = list.getItems().size();
        assertEquals(all, picker.suggestionsLayout.getChildCount());

        ((MyEditText) picker.findViewById(R.id.search_text_input)).setText("shiraz");
        // 400 ms after typing, the list is still unfiltered; only after another 200 ms does the
        // test wait for the single match.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(all, list.getItems().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StandInServer.await(() -> list.getItems().size() == 1);

        RecyclerView rows = list.getListView();
        // A RecyclerView creates view holders only once it is measured and laid out; without these
        // calls the holder at position 0 would be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("SYZ", picked.getStringExtra("Code"));
        assertEquals("Shiraz", picked.getStringExtra("City"));

        // Feeding the result back checks that HomeActivity shows the picked place's Title extra in
        // its origin field.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, picked);
        assertEquals(picked.getStringExtra("Title"), ((TextView) home.findViewById(R.id.origin_value)).getText().toString());
    }

    @Test
    public void aChipReturnsThePlaceAndEveryPlaceFileIsThere() throws Exception {
        // Each place data file resource is selected in turn and must load to a non-empty result,
        // so each of these files is present.
        for (int file : new int[]{R.string.dual_flight_data_file, R.string.international_flight_data_file,
                R.string.domesticCities, R.string.interNationalCities, R.string.v}) {
            DataFileHelper.select(file);
            assertFalse(DataFileHelper.load(RuntimeEnvironment.getApplication(), "").isEmpty());
        }

        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("Mode", R.string.destination_search).putExtra("DataFile", R.string.domesticCities);
        SearchActivity picker = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        StandInServer.await(() -> picker.suggestionsLayout.getChildCount() > 0);
        // The second chip is taken; with the domestic cities file it must return MHD, and picking
        // it also finishes the picker.
        TextView chip = (TextView) picker.suggestionsLayout.getChildAt(1);
        chip.performClick();
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(chip.getText().toString(), picked.getStringExtra("Title"));
        assertEquals("MHD", picked.getStringExtra("Code"));
        assertEquals("Mashhad", picked.getStringExtra("City"));
        assertTrue(picker.isFinishing());
    }
}
