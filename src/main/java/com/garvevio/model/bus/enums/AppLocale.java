/*
 * Supported app locales keyed by language-region tag, with a static map built once at class load
 * for reverse lookup. Unknown or null tags resolve to Persian.
 */
package com.garvevio.model.bus.enums;

import java.util.HashMap;

public enum AppLocale {
    Persian("fa-IR"),
    English("en-US");

    public final String _value;

    public static final HashMap<String, AppLocale> typesByValue = new HashMap<String, AppLocale>();
    static
    {
        for (AppLocale type : AppLocale.values())
        {
            typesByValue.put(type.getValue(), type);
        }
    }

    private AppLocale(final String value)
    {
        _value = value;
    }

    public static AppLocale fromValue(String type)
    {
        if (typesByValue.containsKey(type))
            return typesByValue.get(type);
        else
            return Persian;
    }

    /**
     * Language part before the hyphen, e.g. "en-US" gives "en".
     */
    public String getShortValue(){
        if(_value == null)
            return _value;
        return _value.split("-")[0];
    }

    public String getValue()
    {
        return _value;
    }
}
