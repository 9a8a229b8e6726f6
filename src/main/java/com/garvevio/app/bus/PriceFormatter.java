package com.garvevio.app.bus;

import java.text.DecimalFormat;

/**
 * Formats amounts the way GeneralPLS.formatNumber does: digit grouping, no fraction digits.
 */
public class PriceFormatter {

    /**
     * Digits and separators follow the default locale; fractions round half-even, so 2500.5 gives
     * "2,500" under English. Callers pass amounts already divided by 10 (rials to tomans).
     */
    public static String format(double amount) {
        return new DecimalFormat("###,###").format(amount);
    }
}
