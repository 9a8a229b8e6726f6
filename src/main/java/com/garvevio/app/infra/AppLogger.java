/*
 * Formats log calls as category|message|detail and routes them by LogLevel. Info and Warning go to
 * Logcat, Error and Crash go to Logcat and Firebase Analytics, and Debug has no case, so it is
 * dropped. Every overload ends in logEvent and differs only in which parts are null.
 */
package com.garvevio.app.infra;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppLogger {

    public static void logMessage(String message, LogLevel level) {
        logEvent(message, null, null, level);
    }

    public static void logMessageWithDetail(String message, String messageDetail, LogLevel level) {
        logEvent(message, messageDetail, null, level);
    }

    public static void log(String message, LogLevel level) {
        logMessage(message, level);
    }

    public static void log(String message, String messageDetail, LogLevel level) {
        logMessageWithDetail(message, messageDetail, level);
    }

    /**
     * The source, usually the calling class's name, is logged as the event category.
     */
    public static void log(String message, String messageDetail, String source, LogLevel level) {
        logEvent(message, messageDetail, source, level);
    }

    public static void logEvent(String message,
                                String messageDetail, String eventCategory, LogLevel level) {

        // Missing parts print as null, e.g. logMessage("x", Error) yields null|x|null.
        String combinedMessage = eventCategory + "|" + message + "|" + messageDetail;

        switch (level) {
            case Info:
                Log.i("com.garvevio.app", combinedMessage);
                break;
            case Warning:
                Log.w("com.garvevio.app", combinedMessage);
                break;
            case Error:
            case Crash:
                Log.e("com.garvevio.app", combinedMessage);
                sendToAnalytics(combinedMessage, messageDetail, eventCategory, level);
                break;
        }
    }

    /**
     * Needs AppGlobals.app to be set. The event is named after the lowercased level (error or
     * crash), and each string field is cut to its first 100 characters; the message field receives
     * the combined string, so the detail also appears inside it.
     */
    private static void sendToAnalytics(String message,
                                        String messageDetail, String eventCategory, LogLevel logLevel) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppGlobals.app);
        String logEvent = logLevel.name().toLowerCase();

        Bundle bundle = new Bundle();
        if (message != null)
            bundle.putString("message", message.substring(0,
                    Math.min(message.length(), 100)));
        bundle.putString("type", logLevel.name());
        if (eventCategory != null)
            bundle.putString("scope", eventCategory.substring(0,
                    Math.min(eventCategory.length(), 100)));
        if (messageDetail != null)
            bundle.putString("trace", messageDetail.substring(0,
                    Math.min(messageDetail.length(), 100)));
        mFirebaseAnalytics.logEvent(logEvent, bundle);
    }
}
