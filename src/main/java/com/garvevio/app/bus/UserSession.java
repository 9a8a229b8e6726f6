package com.garvevio.app.bus;

import android.app.Application;
import android.content.pm.PackageManager;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;
import com.garvevio.model.bus.enums.AppLocale;
import com.garvevio.model.data.ContentCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Process-wide session: the logged-in user, token, credit and locale, and the app and device
 * identifiers. The user part is kept in a file under the data directory, written by save() and
 * read back at start-up by restore().
 */
public class UserSession {

    public static final String SESSION_FILE = "session.json";

    /**
     * The application; set first thing at start-up and used wherever no activity is at hand.
     */
    public static Application current;
    public static String dataDirectory;

    /**
     * Null while no user is logged in.
     */
    public static Integer userId;
    public static String userName;
    public static String token;
    /**
     * Credit in rials; the screens show it divided by 10.
     */
    public static double credit;
    public static int accountType;
    public static int agencyId;
    public static int apiAccountId;
    public static int operatorUserId;
    public static String activationCode;
    public static long testCid;
    public static AppLocale appLocale = AppLocale.Persian;

    public static String appName;
    public static String appVersion;
    public static String deviceId;
    public static String sessionId;
    public static String analyticsClientId;
    public static String adjustToken;
    public static ContentCache searchLogCache;

    /**
     * What save() writes and restore() reads.
     */
    public static class State {
        public Integer userId;
        public String userName;
        public String token;
        public double credit;
        public int accountType;
        public int agencyId;
        public int apiAccountId;
        public int operatorUserId;
        public String activationCode;
        public AppLocale appLocale;
    }

    public static boolean isLoggedIn() {
        return userId != null;
    }

    public static void setDataDirectory(String path) {
        dataDirectory = path;
    }

    /**
     * The version name of the installed package, or "" when it can't be read.
     */
    public static String readAppVersion() {
        try {
            return current.getPackageManager().getPackageInfo(current.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Writes the user part of the session to the data directory.
     */
    public static void save() {
        if (dataDirectory == null)
            return;
        State state = new State();
        state.userId = userId;
        state.userName = userName;
        state.token = token;
        state.credit = credit;
        state.accountType = accountType;
        state.agencyId = agencyId;
        state.apiAccountId = apiAccountId;
        state.operatorUserId = operatorUserId;
        state.activationCode = activationCode;
        state.appLocale = appLocale;
        try (OutputStream out = new FileOutputStream(new File(dataDirectory, SESSION_FILE))) {
            out.write(JsonUtil.toJson(state, State.class).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLogger.log("save user session failed", e.getMessage(), LogLevel.Error);
        }
    }

    /**
     * Reads back what save() wrote; without a saved session nobody is logged in. The saved locale
     * also becomes the active one.
     */
    public static void restore() {
        File file = dataDirectory == null ? null : new File(dataDirectory, SESSION_FILE);
        if (file == null || !file.exists())
            return;
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0)
                    break;
                read += n;
            }
            State state = JsonUtil.fromJson(new String(bytes, 0, read, StandardCharsets.UTF_8), State.class);
            if (state == null)
                return;
            userId = state.userId;
            userName = state.userName;
            token = state.token;
            credit = state.credit;
            accountType = state.accountType;
            agencyId = state.agencyId;
            apiAccountId = state.apiAccountId;
            operatorUserId = state.operatorUserId;
            activationCode = state.activationCode;
            if (state.appLocale != null) {
                appLocale = state.appLocale;
                IdGenerator.activeLocale = state.appLocale;
            }
        } catch (Exception e) {
            AppLogger.log("restore user session failed", e.getMessage(), LogLevel.Error);
        }
    }
}
