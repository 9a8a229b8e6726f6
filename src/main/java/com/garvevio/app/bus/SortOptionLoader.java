package com.garvevio.app.bus;

import android.content.Context;

import com.garvevio.app.infra.AppLogger;
import com.garvevio.app.infra.LogLevel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the sort options of a result list. The string resource passed to load names a file under
 * assets holding a JSON array of {"Title", "Value"} objects; Value is the sort column sent to the
 * server.
 */
public class SortOptionLoader {

    public Context context;

    public SortOptionLoader(Context context) {
        this.context = context;
    }

    static class Option {
        String Title;
        String Value;
    }

    /**
     * One ListItem per option, in file order: title, position and the sort column as data. The
     * option whose value equals selectedValue (may be null) comes back selected. A missing or
     * unreadable file gives an empty list.
     */
    public List<ListItem> load(int optionsFileResId, String selectedValue) {
        List<ListItem> items = new ArrayList<>();
        List<Option> options = null;
        try (Reader reader = new InputStreamReader(context.getAssets().open(context.getString(optionsFileResId)), StandardCharsets.UTF_8)) {
            options = new Gson().fromJson(reader, new TypeToken<List<Option>>() {
            }.getType());
        } catch (Exception e) {
            AppLogger.logMessageWithDetail("load sort options failed", e.getMessage(), LogLevel.Error);
        }
        if (options == null)
            return items;
        for (Option option : options) {
            ListItem item = new ListItem(items.size(), option.Title, option.Value);
            item.setSelected(option.Value != null && option.Value.equals(selectedValue));
            items.add(item);
        }
        return items;
    }
}
