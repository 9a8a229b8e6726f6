/*
 * Base dialog fragment that swaps child fragments into a container and reports a screen view on
 * each resume. replaceFragment runs one child-manager transaction with an optional slide animation
 * and a back-stack entry. onResume sends the subclass's class name as the screen name unless
 * tracking is disabled or no tracker exists.
 */
package com.garvevio.app.pl;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garvevio.app.R;
import com.garvevio.app.bus.GarvevioApp;
import com.google.android.gms.analytics.HitBuilders;

public class TrackedFragment extends DialogFragment implements View.OnClickListener {
    public boolean screenTrackingEnabled = true;

    public void replaceFragment(Fragment fragment, int containerId) {
        replaceFragment(fragment, containerId, true);
    }

    public void replaceFragment(Fragment fragment, int containerId, boolean animate) {
        Bundle f = fragment.getArguments();
        // A fragment without arguments is given an empty Bundle.
        fragment.setArguments(f == null ? new Bundle() : f);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (animate)
            fragmentTransaction.setCustomAnimations(R.anim.right_to_left, R.anim.left_to_right);
        fragmentTransaction.replace(containerId, fragment);
        fragmentTransaction.addToBackStack(null);
        // Commits even after state is saved, where a plain commit would throw; such a transaction
        // can be lost when the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (screenTrackingEnabled && GarvevioApp.analyticsTracker != null) {
            GarvevioApp.analyticsTracker.setScreenName(getClass().getName());
            GarvevioApp.analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
