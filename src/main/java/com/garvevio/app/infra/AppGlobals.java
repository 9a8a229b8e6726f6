/*
 * Static holders filled by GarvevioApp at startup: the application instance and its version name,
 * which stays 1.0 until set and becomes empty if the package lookup fails.
 */
package com.garvevio.app.infra;

import android.content.pm.PackageManager;

public class AppGlobals {

    public static GarvevioApp app;
    public static String versionName = "1.0";

    public static String getVersionName() {

        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void init() {
    }
}
