package com.welteren.core.utils;

import android.util.Base64;

/**
 * Base64 decoding of push payloads.
 */
public class Base64Util {

    /**
     * Decodes standard Base64 text (line breaks allowed); throws IllegalArgumentException when
     * the input is not Base64.
     */
    public static byte[] decode(byte[] input) {
        return Base64.decode(input, Base64.DEFAULT);
    }
}
