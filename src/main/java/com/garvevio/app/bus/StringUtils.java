package com.garvevio.app.bus;

/**
 * Text clean-up before a typed query goes to the server.
 */
public class StringUtils {

    /**
     * Trims, collapses runs of white space, writes Arabic yeh and kaf as their Persian forms and
     * Persian or Arabic-Indic digits as ASCII digits. Null stays null.
     */
    public static String normalize(String query) {
        if (query == null)
            return null;
        StringBuilder out = new StringBuilder(query.length());
        for (char c : query.trim().toCharArray()) {
            if (c == '\u064A' || c == '\u0649')
                c = '\u06CC';
            else if (c == '\u0643')
                c = '\u06A9';
            else if (c >= '\u06F0' && c <= '\u06F9')
                c = (char) ('0' + (c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669')
                c = (char) ('0' + (c - '\u0660'));

            if (Character.isWhitespace(c)) {
                if (out.length() > 0 && out.charAt(out.length() - 1) == ' ')
                    continue;
                c = ' ';
            }
            out.append(c);
        }
        return out.toString();
    }
}
