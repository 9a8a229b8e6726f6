/*
 * Shows the signup page when the Mode extra is true and the login page otherwise, setting the
 * toolbar title to match. An intent with no extras opens login.
 */
package com.garvevio.app.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garvevio.app.R;
import com.garvevio.app.pl.login.LoginFragment;
import com.garvevio.app.pl.login.SignupFragment;

public class LoginActivity extends MasterActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolbar();

        setMenuArrowState(true);
        Fragment fragment = null;
        Class fragmentClass = null;
        int title = 0;
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("Mode") == true) {
            fragmentClass = SignupFragment.class;
            title = R.string.SignUp;
        } else {
            fragmentClass = LoginFragment.class;
            title = R.string.login;
        }

        // The fragment is created without arguments, so none of the intent extras reach it.
        fragment = Fragment.instantiate(this, fragmentClass.getName());
        pushFragmentWithOptions(fragment, false, getString(title), true);
    }
}
