package com.garvevio.app.bus;

import android.content.Context;
import android.graphics.Typeface;

import com.garvevio.app.R;

import java.util.HashMap;

/**
 * Loads the app's fonts from assets/fonts once and hands out the same Typeface on every later call.
 */
public class TypefaceProvider {

    private static final HashMap<String, Typeface> cache = new HashMap<>();

    /**
     * fontName is a file under assets/fonts, e.g. "IRANSans.ttf". A missing file throws, as
     * Typeface.createFromAsset does.
     */
    public static Typeface get(Context context, String fontName) {
        synchronized (cache) {
            Typeface typeface = cache.get(fontName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + fontName);
                cache.put(fontName, typeface);
            }
            return typeface;
        }
    }

    /**
     * The default font named by R.string.default_font.
     */
    public static Typeface getTypeface(Context context) {
        return get(context, context.getString(R.string.default_font));
    }
}
