package com.garvevio.app.bus;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.garvevio.app.pl.MyEditText;

/**
 * Sets up a name field: the app font and the letters it accepts.
 */
public class EditTextHelper {

    /**
     * Latin letters only (names as in the passport).
     */
    public static final int LATIN_FONT = 1;
    /**
     * Persian letters only.
     */
    public static final int PERSIAN_FONT = 2;
    /**
     * Letters of either script.
     */
    public static final int NAME_MODE = 3;
    /**
     * The font alone, any text.
     */
    public static final int font = 4;

    /**
     * Gives the field the app font and, except in the font mode, a filter that drops any typed or
     * pasted character the mode does not accept (spaces, hyphens and apostrophes are kept).
     */
    public static void applyFont(Context context, MyEditText field, int mode) {
        field.setTypeface(TypefaceProvider.getTypeface(context));
        if (mode == font)
            return;
        // kept beside the filters the layout set (a length limit, for example)
        InputFilter[] current = field.getFilters();
        InputFilter[] filters = new InputFilter[current.length + 1];
        System.arraycopy(current, 0, filters, 0, current.length);
        filters[current.length] = new LetterFilter(mode);
        field.setFilters(filters);
    }

    static boolean accepts(int mode, char c) {
        if (c == ' ' || c == '-' || c == '\'')
            return true;
        boolean latin = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
        // Persian and Arabic letters, and the zero-width non-joiner Persian words use
        boolean persian = (Character.isLetter(c) && Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ARABIC) || c == '\u200C';
        switch (mode) {
            case LATIN_FONT:
                return latin;
            case PERSIAN_FONT:
                return persian;
            default:
                return latin || persian;
        }
    }

    static class LetterFilter implements InputFilter {
        final int mode;

        LetterFilter(int mode) {
            this.mode = mode;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (accepts(mode, c)) {
                    if (kept != null)
                        kept.append(c);
                } else if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            }
            // null keeps the source as typed
            return kept;
        }
    }
}
