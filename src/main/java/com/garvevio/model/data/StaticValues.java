/*
 * Process-wide static fields holding search-related values; the strings start null and the index
 * starts at 0.
 */
package com.garvevio.model.data;

public class StaticValues {
    public static String SearchResult;
    public static String SrcCityName;
    public static String DesCityName;
    public static int SegmentIndex;
    public static String TotalDuration;
}
