/*
 * Checks InputValidator's static field checks, and the character filter that
 * EditTextHelper.applyFont puts on a MyEditText. It runs under Robolectric so that real views can
 * be built. Each validator takes the field and a flag. With the flag false it only answers; with
 * it true it also sets or clears the field's error text. The name-field test shows that the filter
 * acts on text set in code, not only on typed text.
 */
package com.garvevio.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checks the sign-up, profile and passenger forms make before sending anything, and what
 * their name fields accept. */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    /**
     * The application context from Robolectric, which each MyEditText built here needs for its
     * resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a field holding the given text without calling applyFont, for the validator tests.
     */
    private MyEditText field(String text) {
        MyEditText field = new MyEditText(context);
        field.setText(text);
        return field;
    }

    @Test
    public void nationalCodeNeedsItsCheckDigit() {
        // The valid code passes in ASCII digits, in Persian digits and with dashes between groups.
        // Changing only the last digit makes it fail, and so do a code of one repeated digit and a
        // code of nine digits.
        assertTrue(InputValidator.validateNationalCode(field("0499370899"), false));
        assertTrue(InputValidator.validateNationalCode(field("۰۴۹۹۳۷۰۸۹۹"), false));
        assertTrue(InputValidator.validateNationalCode(field("0499-370-899"), false));
        assertFalse(InputValidator.validateNationalCode(field("0499370898"), false));
        assertFalse(InputValidator.validateNationalCode(field("1111111111"), false));
        assertFalse(InputValidator.validateNationalCode(field("049937089"), false));
    }

    @Test
    public void mobileNumbersTakeEveryIranianPrefix() {
        // Each form of the same number passes: with the leading 0, without it, with +98 or 0098 in
        // front, and with spaces. The assertion message is the input, so a failure names it.
        for (String ok : new String[]{"09121234567", "9121234567", "+989121234567", "00989121234567", "0912 123 4567"})
            assertTrue(ok, InputValidator.validatePhone(field(ok), false));
        // Refused: only ten digits in all, a prefix of 08, a letter in place of a digit, and an
        // empty field.
        for (String bad : new String[]{"0912123456", "08121234567", "0912123456a", ""})
            assertFalse(bad, InputValidator.validatePhone(field(bad), false));
    }

    @Test
    public void emailPasswordAndRequiredFields() {
        // Spaces around the address do not make it fail. A password of 7 characters passes a
        // minimum of 6 and one of 5 fails. A field of spaces only counts as empty.
        assertTrue(InputValidator.validateEmail(field(" someone@example.com "), false));
        assertFalse(InputValidator.validateEmail(field("someone@"), false));
        assertTrue(InputValidator.validatePassword(field("secret1"), false, 6));
        assertFalse(InputValidator.validatePassword(field("short"), false, 6));
        assertTrue(InputValidator.validateField(field("x"), false));
        assertFalse(InputValidator.validateField(field("   "), false));
    }

    @Test
    public void nameFieldsKeepOnlyTheLettersOfTheirScript() {
        MyEditText latin = new MyEditText(context);
        // LATIN_FONT keeps Latin letters, the hyphen and spaces, and drops Persian letters and
        // digits. So "Ali-Reza علی 2" leaves "Ali-Reza" and the two spaces that stood around the
        // dropped word.
        EditTextHelper.applyFont(context, latin, EditTextHelper.LATIN_FONT);
        latin.setText("Ali-Reza علی 2");
        assertEquals("Ali-Reza  ", latin.getText().toString());

        MyEditText persian = new MyEditText(context);
        // PERSIAN_FONT keeps the Persian letters, the zero-width non-joiner between them and the
        // space, and drops the Latin word.
        EditTextHelper.applyFont(context, persian, EditTextHelper.PERSIAN_FONT);
        persian.setText("علی\u200Cرضا Ali");
        assertEquals("علی\u200Cرضا ", persian.getText().toString());

        MyEditText any = new MyEditText(context);
        // With the general font nothing is filtered: the digits and the colon stay.
        EditTextHelper.applyFont(context, any, EditTextHelper.font);
        any.setText("12:30");
        assertEquals("12:30", any.getText().toString());
    }

    @Test
    public void showErrorMarksAnInvalidFieldAndClearsAValidOne() {
        // With the flag true, a failed check puts the validator_email_invalid string on the field.
        // String.valueOf is used because getError returns a CharSequence.
        MyEditText email = field("not-an-address");
        assertFalse(InputValidator.validateEmail(email, true));
        assertEquals(context.getString(R.string.validator_email_invalid), String.valueOf(email.getError()));

        // A later passing check with the flag true clears the error. A failing check with the flag
        // false sets none.
        email.setText("someone@example.com");
        assertTrue(InputValidator.validateEmail(email, true));
        assertNull(email.getError());

        MyEditText quiet = field("bad");
        InputValidator.validateEmail(quiet, false);
        assertNull(quiet.getError());
    }
}
