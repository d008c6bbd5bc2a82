/*
 * Converts strings to and from Base64 text through their UTF-8 bytes, using Android's Base64
 * class. Each named variant only picks a flag set and forwards to one of the two flag-taking
 * methods. Those two return null for null input.
 */
package com.brirodor.emailfwd.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public final class Base64Util {
    private Base64Util() {
    }

    public static String decodeBase64(String base64Data) {
        return decodeBase64(base64Data, Base64.DEFAULT);
    }

    /**
     * Decodes with the given flags and reads the bytes as UTF-8. The catch only covers the charset
     * lookup, so malformed Base64 still throws IllegalArgumentException from Base64.decode.
     */
    public static String decodeBase64(String base64Data, int flags) {
        if (base64Data == null) {
            return null;
        }
        byte[] decoded = Base64.decode(base64Data, flags);
        try {
            return new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String decodeNoWrap(String base64Data) {
        return decodeBase64(base64Data, Base64.NO_WRAP);
    }

    public static String encodeBase64(String clearString) {
        return encodeBase64(clearString, Base64.DEFAULT);
    }

    public static String encodeBase64(String clearString, int flags) {
        if (clearString == null) {
            return null;
        }
        try {
            byte[] binary = clearString.getBytes("UTF-8");
            return Base64.encodeToString(binary, flags);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String encodeNoWrap(String clearString) {
        return encodeBase64(clearString, Base64.NO_WRAP);
    }

    /**
     * URL_SAFE swaps '+' and '/' for '-' and '_', and NO_WRAP drops line breaks, so the result
     * fits in a single URL or header value. decodeUrlSafe applies the same flags to read it back.
     */
    public static String encodeUrlSafe(String clearString) {
        return encodeBase64(clearString, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String decodeUrlSafe(String base64Data) {
        return decodeBase64(base64Data, Base64.URL_SAFE | Base64.NO_WRAP);
    }


}
