package com.garvevio.app.bus;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the user id that goes into the payment gateway URL. The gateway has to read the id
 * back, so this is a reversible encoding (URL-safe Base64 without padding or line breaks), not a
 * digest.
 */
public class HashUtil {

    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
