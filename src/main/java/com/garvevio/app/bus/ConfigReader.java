package com.garvevio.app.bus;

import android.content.res.Resources;

import com.garvevio.app.bus.types.SettingKey;
import com.garvevio.model.data.ConfigValue;
import com.orm.SugarRecord;

import java.util.List;

/**
 * Reads a setting by its key: the stored ConfigValue row with that key, or else the string
 * resource of the same name, the setting's default.
 */
public class ConfigReader {

    public static String getString(SettingKey key) {
        List<ConfigValue> found = SugarRecord.find(ConfigValue.class, "key = ?", key.name());
        if (!found.isEmpty() && found.get(0).Value != null)
            return found.get(0).Value;
        Resources resources = UserSession.current.getResources();
        int id = resources.getIdentifier(key.name(), "string", UserSession.current.getPackageName());
        return id == 0 ? null : resources.getString(id);
    }

    /**
     * 0 when the setting is missing.
     */
    public static long getLong(SettingKey key) {
        String value = getString(key);
        return value == null ? 0 : Long.parseLong(value.trim());
    }
}
