/*
 * Runs app startup from onCreate: logs the locale, initializes Firebase, then publishes this
 * instance and its version name through AppGlobals.
 */
package com.garvevio.app.infra;

import android.app.Application;
import android.content.res.Configuration;

public class GarvevioApp extends com.garvevio.app.bus.GarvevioApp {

    public void initialize(Configuration config) {

        AppLogger.logMessageWithDetail("Application start up...", config.locale.toString(), LogLevel.Info);
        com.google.firebase.FirebaseApp.initializeApp(this);
        // Must be set before any Error or Crash log, because sending to analytics reads it; the
        // Info startup log above never reaches that path.
        AppGlobals.app = this;
        AppGlobals.versionName = AppGlobals.getVersionName();
        AppGlobals.init();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize(getResources().getConfiguration());
    }
}
