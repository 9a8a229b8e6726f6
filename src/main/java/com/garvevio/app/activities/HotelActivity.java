/*
 * Starts on the hotel WaitingFragment, or, when the TestMode extra is true, goes straight to
 * HotelsFragment with the back stack cleared. Both receive the intent extras as arguments. Toolbar
 * views are toggled through setButtonsVisible and setActionViewVisible.
 */
package com.garvevio.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garvevio.app.R;
import com.garvevio.app.pl.hotel.HotelsFragment;
import com.garvevio.app.pl.hotel.WaitingFragment;

public class HotelActivity extends MasterActivity {

    public void setProgressVisible(boolean visible) {
    }

    /**
     * Toggles the edit-search button but hides the search name layout whatever visible is.
     */
    public void setButtonsVisible(boolean visible) {
        setToolbarViewVisible(R.id.editSearchButton, visible);
        setToolbarViewVisible(R.id.searchNameLayout, false);
    }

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
        setContentView(R.layout.activity_hotels);
        initToolbar();
        Intent intent = getIntent();
        setProgressVisible(false);
        setMenuArrowState(true);

        if (intent.getBooleanExtra("TestMode", false)) {
            Fragment fragment = Fragment.instantiate(this, HotelsFragment.class.getName(), intent.getExtras());
            pushFragmentClearStack(fragment, true);
        } else {
            Fragment fragment = Fragment.instantiate(this, WaitingFragment.class.getName(), intent.getExtras());
            pushFragment(fragment);
        }
    }
}
