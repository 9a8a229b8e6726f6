package com.garvevio.app.bus.types;

/**
 * The fixed windows of the time filter, as [from, to) hours of the day: night, morning, afternoon
 * and evening. The time filter's radio buttons carry these values as tags.
 */
public enum TimeSpan {
    Span1(1, 0, 6),
    Span2(2, 6, 12),
    Span3(3, 12, 18),
    Span4(4, 18, 24);

    public final int _value;
    public final int fromHour;
    public final int toHour;

    TimeSpan(int value, int fromHour, int toHour) {
        _value = value;
        this.fromHour = fromHour;
        this.toHour = toHour;
    }

    public int getValue() {
        return _value;
    }

    /**
     * {from, to}, the values a request's time-from and time-to fields take.
     */
    public int[] getHourValues() {
        return new int[]{fromHour, toHour};
    }

    /**
     * Null for an unknown value.
     */
    public static TimeSpan fromValue(int value) {
        for (TimeSpan span : values())
            if (span._value == value)
                return span;
        return null;
    }

    /**
     * The window a request's time bounds select; null when either bound is missing or they match
     * no window.
     */
    public static TimeSpan fromValue(Integer from, Integer to) {
        if (from == null || to == null)
            return null;
        for (TimeSpan span : values())
            if (span.fromHour == from && span.toHour == to)
                return span;
        return null;
    }
}
