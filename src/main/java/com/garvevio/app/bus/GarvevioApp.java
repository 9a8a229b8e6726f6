/*
 * Application subclass that sets up process-wide state at startup. onCreate sets the locale,
 * initializes the analytics tracker, and then calls initializeApp, which fills the static
 * UserSession fields and loads AppState. After that, the tracker is given the app version and the
 * Adjust, referrer and Metrix SDKs are started. This order matters because setAppVersion reads
 * UserSession.appVersion and the Adjust setup reads UserSession.adjustToken, and both are assigned
 * in initializeApp. Failures in the analytics and Adjust setup are logged and skipped.
 */
package com.garvevio.app.bus;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import com.garvevio.app.bus.AnalyticsManager;
import com.garvevio.app.bus.AppInitializer;
import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.bus.IdGenerator;
import com.garvevio.app.bus.UserSession;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.ContentCacheManager;
import com.garvevio.app.bus.AppState;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.garvevio.app.R;
import com.garvevio.app.pls.GeneralPLS;
import com.garvevio.model.bus.enums.ContentType;
import com.google.android.gms.analytics.Tracker;
import com.orm.SugarApp;

import d.a.b.ReferrerChecker;
import d.a.b.ReferrerTracker;

import ir.metrix.sdk.Metrix;
import ir.metrix.sdk.MetrixConfig;

public class GarvevioApp extends SugarApp {

    /**
     * Static so that other code can reach it; it stays null if the analytics setup throws before
     * it is assigned.
     */
    public static Tracker analyticsTracker;

    /**
     * Forwards activity pause and resume to Adjust so it can track sessions; the other callbacks
     * do nothing.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }
    }

    public void initializeApp(Configuration config) {
        AppLogger.log("Application start up...", config.locale.toString(), LogLevel.Info);

        // Assigned first because the next step reads the files directory through it.
        UserSession.current = this;

        // set data directory
        UserSession.setDataDirectory(UserSession.current.getFilesDir().getPath());

        // initialize app
        new AppInitializer().start(this);

        // load app state
        AppState.load();

        // load application properties
        UserSession.appVersion = UserSession.readAppVersion();
        UserSession.adjustToken = getString(R.string.adjust_token);
        UserSession.appName = getString(R.string.app_name);

        // set client Ids
        UserSession.deviceId = IdGenerator.deviceId();
        UserSession.sessionId = IdGenerator.sessionId();

        // search log cache
        UserSession.searchLogCache = ContentCacheManager.getCache(ContentType.FlightSearchLog);

        //load user session
        UserSession.restore();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // set app locale
        GeneralPLS.setAppLocale(this, IdGenerator.locale());

        //region init analytics tracker
        try {
            AnalyticsManager.init(this); //init analytic manager!
            analyticsTracker = AnalyticsManager.getInstance().getTracker(AnalyticsManager.TrackerType.APP);
            // "&cid" is the tracker's client id field, stored in the session for later use.
            UserSession.analyticsClientId = analyticsTracker.get("&cid");
            analyticsTracker.enableAdvertisingIdCollection(true);
            analyticsTracker.enableExceptionReporting(true);
        } catch (Exception ex) {
            AppLogger.log("init analytic tracker failed!", ex.toString(), LogLevel.Error);
        }
        //endregion

        initializeApp(getResources().getConfiguration());

        // Guarded because the analytics setup may have failed and left the tracker null.
        if (analyticsTracker != null)
            analyticsTracker.setAppVersion(UserSession.appVersion);

        //region init adjust sdk
        try {
            String appToken = UserSession.adjustToken;
            AdjustConfig config = new AdjustConfig(this, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
            config.setLogLevel(com.adjust.sdk.LogLevel.DEBUG);
            Adjust.onCreate(config);
            // Placed inside the try, so the callbacks are registered only when Adjust.onCreate
            // succeeds.
            registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        } catch (Exception ex) {
            AppLogger.log("init adjust sdk failed!", ex.toString(), LogLevel.Error);
        }
        //endregion

        //region init referrer app tracker
        if (!ReferrerChecker.hasReferrer(this))
            ReferrerTracker.trackNew(this);
        else ReferrerTracker.trackExisting(this);
        //endregion

        //region init metrix sdk
        MetrixConfig metrixConfig = new MetrixConfig(this, getResources().getString(R.string.metrix_token));
        Metrix.onCreate(metrixConfig);
        //endregion

    }

}
