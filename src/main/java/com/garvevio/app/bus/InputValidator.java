package com.garvevio.app.bus;

import android.util.Patterns;

import com.garvevio.app.R;
import com.garvevio.app.pl.MyEditText;

/**
 * Checks of form fields. Each returns whether the field's text (trimmed, Persian digits read as
 * ASCII) is valid; with showError set an invalid field gets an error message and the focus, and a
 * valid one loses its error.
 */
public class InputValidator {

    public static boolean validateField(MyEditText field, boolean showError) {
        return mark(field, !text(field).isEmpty(), showError, field.getContext().getString(R.string.validator_field_required));
    }

    public static boolean validateEmail(MyEditText field, boolean showError) {
        return mark(field, isEmail(text(field)), showError, field.getContext().getString(R.string.validator_email_invalid));
    }

    public static boolean validatePhone(MyEditText field, boolean showError) {
        return mark(field, isMobile(digits(field)), showError, field.getContext().getString(R.string.validator_phone_invalid));
    }

    public static boolean validateNationalCode(MyEditText field, boolean showError) {
        return mark(field, isNationalCode(digits(field)), showError, field.getContext().getString(R.string.validator_national_code_invalid));
    }

    /**
     * With required set (sign-up) an empty or short password fails and is marked; without it
     * (profile) an empty field passes, as a password left unchanged, and a short one fails.
     */
    public static boolean validatePassword(MyEditText field, boolean required, int minLength) {
        return mark(field, text(field).length() >= minLength || (!required && text(field).isEmpty()), required,
                field.getContext().getString(R.string.validator_password_short, minLength));
    }

    private static boolean isEmail(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * An Iranian mobile number: 9 and nine more digits, after 0, 98, +98 or 0098 or nothing.
     */
    private static boolean isMobile(String text) {
        return text.matches("(\\+98|0098|98|0)?9\\d{9}");
    }

    /**
     * An Iranian national code: ten digits, not all the same, whose last digit is the check digit
     * of the first nine (weights 10 down to 2, sum mod 11: below 2 the remainder itself, else 11
     * minus it).
     */
    private static boolean isNationalCode(String text) {
        if (!text.matches("\\d{10}") || text.matches("(\\d)\\1{9}"))
            return false;
        int sum = 0;
        for (int i = 0; i < 9; i++)
            sum += (text.charAt(i) - '0') * (10 - i);
        int remainder = sum % 11;
        int check = text.charAt(9) - '0';
        return remainder < 2 ? check == remainder : check == 11 - remainder;
    }

    private static String text(MyEditText field) {
        CharSequence text = field.getText();
        return StringUtils.normalize(text == null ? "" : text.toString());
    }

    /**
     * The text without the spaces and hyphens people group digits with.
     */
    private static String digits(MyEditText field) {
        return text(field).replace(" ", "").replace("-", "");
    }

    private static boolean mark(MyEditText field, boolean valid, boolean showError, String message) {
        if (showError) {
            if (valid) {
                field.setError(null);
            } else {
                field.setError(message);
                field.requestFocus();
            }
        }
        return valid;
    }
}
