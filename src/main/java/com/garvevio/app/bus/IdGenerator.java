package com.garvevio.app.bus;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.model.bus.enums.AppLocale;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Makes and holds the ids the app sends: the current search id (the server's FSL/HSL/TSL/BSL id
 * once a search has started), the device id kept in the data directory, and a session id per
 * start. It also stores the active locale, the token and the user id in the session.
 */
public class IdGenerator {

    public static final String DEVICE_ID_FILE = "device-id";

    static String searchId;
    static AppLocale activeLocale = AppLocale.Persian;

    /**
     * The current search id; when no search has set one yet, a new id is made and kept.
     */
    public static String currentSearchId() {
        if (searchId == null)
            searchId = newId();
        return searchId;
    }

    /**
     * Keeps the id the server gave a new search, for the requests that follow it.
     */
    public static void setId(String id) {
        searchId = id;
    }

    /**
     * Made once and kept in the data directory, so it stays the same across starts.
     */
    public static String deviceId() {
        File file = new File(UserSession.dataDirectory, DEVICE_ID_FILE);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int read = in.read(bytes);
                if (read > 0)
                    return new String(bytes, 0, read, StandardCharsets.UTF_8);
            } catch (IOException e) {
                AppLogger.log("read device id failed", e.getMessage(), LogLevel.Error);
            }
        }
        String id = newId();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(id.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLogger.log("save device id failed", e.getMessage(), LogLevel.Error);
        }
        return id;
    }

    /**
     * A new id on every call; the app asks once per start.
     */
    public static String sessionId() {
        return newId();
    }

    public static AppLocale locale() {
        return activeLocale;
    }

    public static void setActiveLocale(AppLocale locale) {
        activeLocale = locale;
        UserSession.appLocale = locale;
        UserSession.save();
    }

    /**
     * Null logs the user out.
     */
    public static void setToken(String token) {
        UserSession.token = token;
        UserSession.save();
    }

    /**
     * Null logs the user out.
     */
    public static void setUserId(Integer userId) {
        UserSession.userId = userId;
        UserSession.save();
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }
}
