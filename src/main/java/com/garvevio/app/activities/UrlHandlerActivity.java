/*
 * Entry point for incoming links. onCreate copies the link's path segments and query parameters
 * into shared AppState fields and then routes it. A link on the app's own host opens MainActivity
 * when it has no path, or else goes to handleUrl, keyed by the lower-cased first segment. Any
 * other link is passed to GeneralPLS.openUrl. The activity finishes itself in both the normal path
 * and the exception path, and an exception is logged rather than thrown.
 */
package com.garvevio.app.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.app.bus.AppState;

import com.garvevio.app.pls.GeneralPLS;

import java.util.HashMap;
import java.util.LinkedList;

public class UrlHandlerActivity extends MasterActivity {

    /**
     * Booking and ticket keywords bring MainActivity to the front and clear the activities above
     * it; a segment not listed here does nothing.
     */
    public final void handleUrl(Context context, String pathState) {
        switch (pathState) {
            case "fbook":
            case "ticket":
            case "tbook":
            case "tticket":
            case "hbook":
            case "bus":
            case "bbook":
                Intent intent = new Intent(UrlHandlerActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UrlHandlerActivity.this.startActivity(intent);
                break;
            case "page":
                // Drops the "page" segment and opens the next one. With no next segment,
                // nothing is opened and onCreate still finishes.
                AppState.pathSegments.remove(0);
                if (AppState.pathSegments.size() > 0)
                    GeneralPLS.openBlankPage(UrlHandlerActivity.this, AppState.pathSegments.get(0));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent appLinkIntent = getIntent();
            Uri appLinkData = appLinkIntent.getData();
            // The host check is a case-insensitive substring match on the whole URL, so it also
            // matches when that text appears in the path or the query.
            if (appLinkData.toString().toLowerCase().contains("app.tripservice.example")) {
                // The segments are copied into a LinkedList so that handleUrl can remove the
                // leading segment.
                AppState.pathSegments = new LinkedList<>(appLinkData.getPathSegments());
                AppState.urlParams = new HashMap<>();
                if (appLinkData.getQueryParameterNames() != null)
                    for (String key : appLinkData.getQueryParameterNames())
                        AppState.urlParams.put(key, appLinkData.getQueryParameter(key));
                if (AppState.pathSegments.size() == 0) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else
                    handleUrl(this, AppState.pathSegments.get(0).toLowerCase());
            } else
                GeneralPLS.openUrl(appLinkData.toString(), getBaseContext());
            // Reached only when no exception occurs; on failure the error is logged and the
            // activity is finished in the catch block.
            finish();
        } catch (Exception ex) {
            AppLogger.log("handle url failed", ex.getMessage(), LogLevel.Error);
            finish();
        }
    }
}
