/*
 * Hosts a single train screen. If the "TestMode" extra is set, it pushes the trains list fragment
 * and clears the back stack; otherwise it pushes the waiting fragment. In both cases the launching
 * intent's extras become the fragment's arguments.
 */
package com.garvevio.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garvevio.app.R;
import com.garvevio.app.pl.train.TrainsFragment;
import com.garvevio.app.pl.train.WaitingFragment;

public class TrainActivity extends MasterActivity {

    @Override
    public void setActionViewVisible(boolean visible) {
        // Shows or hides only the currency chooser action in the toolbar.
        int id = R.id.action_choose_currency;
        setToolbarViewVisible(id, visible);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_single);
        initToolbar();
        Intent data = getIntent();

        setMenuArrowState(true);
        if (data.getBooleanExtra("TestMode", false)) {
            Bundle bundle = data.getExtras();
            Fragment fragment = Fragment.instantiate(this, TrainsFragment.class.getName(), bundle);
            pushFragmentClearStack(fragment, true);
        } else {
            Fragment fragment = Fragment.instantiate(this, WaitingFragment.class.getName(), data.getExtras());
            pushFragment(fragment);
        }
    }

}
