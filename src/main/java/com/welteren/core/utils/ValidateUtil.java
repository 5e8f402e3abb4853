package com.welteren.core.utils;

import java.util.regex.Pattern;

/**
 * Regular-expression checks of user input (IP addresses, e-mail addresses, numbers).
 */
public class ValidateUtil {

    /**
     * True when the whole value matches the regex.
     */
    public static boolean check(String regex, String value) {
        return Pattern.matches(regex, value);
    }
}
