package com.garvevio.app.bus;

import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * In-memory state the screens share while the app runs: the items picked from the result lists,
 * the hotel opened, a deep link still to be followed and the screen size.
 */
public class AppState {

    /**
     * One slot per result tab or leg; null when a new search starts.
     */
    public static ListItem[] selectedItems;
    public static ListItem hotelResult;
    public static long searchCid;
    public static int selectedCombinationIndex;

    /**
     * The path of a deep link, consumed segment by segment by the screens it leads to.
     */
    public static List<String> pathSegments = new LinkedList<>();
    /**
     * The query of a deep link; "msg" is a message to show once its screen opens.
     */
    public static Map<String, String> urlParams = new HashMap<>();

    public static int screenWidth;
    public static int screenHeight;
    /**
     * Sort columns of the saved travellers list; the server's own order when null.
     */
    public static String[] sortColumns;

    /**
     * Called once at start-up: takes the screen size and starts with no pending link.
     */
    public static void load() {
        DisplayMetrics metrics = UserSession.current.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        pathSegments = new LinkedList<>();
        urlParams = new HashMap<>();
    }
}
