/*
 * Starts on the flight package's WaitingFragment with the intent extras, or on
 * PassengerInfoFragment when the TestMode extra is true, inside the activity_flights layout.
 * setActionViewVisible toggles the toolbar's action button.
 */
package com.garvevio.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garvevio.app.R;
import com.garvevio.app.pl.flight.PassengerInfoFragment;
import com.garvevio.app.pl.flight.WaitingFragment;

public class FlightsActivity extends MasterActivity {

    @Override
    public void setActionViewVisible(boolean visible) {
        setToolbarViewVisible(R.id.btnAction, visible);
    }

    @Override
    public void onClick(View view) {
        // No view ids are matched here, so every click goes on to MasterActivity.onClick.
        switch (view.getId()) {

        }
        super.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flights);
        initToolbar();
        Intent intent = getIntent();

        setMenuArrowState(true);

        Fragment fragment = null;
        if (intent.getBooleanExtra("TestMode", false)) {
            fragment = Fragment.instantiate(this, PassengerInfoFragment.class.getName(), getIntent().getExtras());
        } else
            fragment = Fragment.instantiate(this, WaitingFragment.class.getName(), intent.getExtras());
        pushFragment(fragment);
    }
}
