/*
 * Checks PriceFormatter.format with the default locale set to English, so digits are grouped with
 * commas. The previous default is saved before each test and put back after.
 */
package com.garvevio.app.bus;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;

/** Prices on the result and booking screens: grouped digits, whole tomans. */
public class PriceFormatterTest {

    private Locale saved;

    @Before
    public void english() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
    }

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void groupsThousandsAndDropsFractionsHalfEven() {
        // 12345670 / 10 is integer division, giving 1234567. Halves go to the even neighbour:
        // 2500.5 gives 2,500 and 2501.5 gives 2,502.
        assertEquals("1,234,567", PriceFormatter.format(12345670 / 10));
        assertEquals("0", PriceFormatter.format(0));
        assertEquals("2,500", PriceFormatter.format(2500.5));
        assertEquals("2,502", PriceFormatter.format(2501.5));
        assertEquals("2,501", PriceFormatter.format(25010 / 10D));
    }
}
