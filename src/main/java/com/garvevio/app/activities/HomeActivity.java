package com.garvevio.app.activities;

import android.os.Bundle;

import com.garvevio.app.R;
import com.garvevio.app.pl.general.HomeFragment;

/**
 * The native program's start: the toolbar and the drawer, with the home (every search form) as
 * its page.
 */
public class HomeActivity extends MasterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initToolbar();

        pushFragment(new HomeFragment());
    }
}
