package com.garvevio.app.bus;

import android.content.Context;

import com.garvevio.app.bus.types.SearchResultItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The local place lists SearchActivity searches (airports, cities, stations). A data file is named
 * by a string resource whose value is its path under assets, and holds a JSON array of
 * {"Title", "Code", "City", "CityCode"} objects.
 */
public class DataFileHelper {

    /**
     * The string resource id of the data file chosen last, 0 before any.
     */
    public static int selectedFile;

    public static void select(int dataFileResId) {
        selectedFile = dataFileResId;
    }

    static class Entry {
        String Title;
        String Code;
        String City;
        String CityCode;
    }

    /**
     * Entries of the selected file whose title, code or city contains the query (normalised by
     * StringUtils, case ignored); an empty or null query gives them all, in file order.
     */
    public static List<SearchResultItem> load(Context context, String query) throws java.io.IOException {
        List<SearchResultItem> items = new ArrayList<>();
        if (selectedFile == 0)
            return items;

        List<Entry> entries;
        try (Reader reader = new InputStreamReader(context.getAssets().open(context.getString(selectedFile)), StandardCharsets.UTF_8)) {
            entries = new Gson().fromJson(reader, new TypeToken<List<Entry>>() {
            }.getType());
        }
        if (entries == null)
            return items;

        String needle = StringUtils.normalize(query);
        needle = needle == null ? "" : needle.toLowerCase(Locale.ROOT);
        for (Entry entry : entries) {
            if (needle.isEmpty() || contains(entry.Title, needle) || contains(entry.Code, needle) || contains(entry.City, needle))
                items.add(new SearchResultItem(items.size(), entry.Title, entry.Code, entry.City, entry.CityCode));
        }
        return items;
    }

    private static boolean contains(String text, String needle) {
        return text != null && StringUtils.normalize(text).toLowerCase(Locale.ROOT).contains(needle);
    }
}
