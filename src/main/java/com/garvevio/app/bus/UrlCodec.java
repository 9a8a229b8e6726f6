/*
 * Converts string values to and from form URL encoding with UTF-8, so a space becomes "+" and "+"
 * decodes back to a space.
 */
package com.garvevio.app.bus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL-encodes and decodes (UTF-8, form encoding) the string values StringUrlSerializer writes and
 * reads.
 */
public class UrlCodec {

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only rethrows the checked exception
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
