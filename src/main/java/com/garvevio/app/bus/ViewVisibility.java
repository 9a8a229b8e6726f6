package com.garvevio.app.bus;

import android.view.View;

/**
 * Shows and hides form parts; a hidden view takes no space.
 */
public class ViewVisibility {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
