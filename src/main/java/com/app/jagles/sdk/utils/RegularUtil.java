package com.app.jagles.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * Checks on names and device passwords.
 */
public class RegularUtil {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern ANGLE = Pattern.compile("[<>]");
    private static final Pattern SPACE = Pattern.compile("\\s");
    /**
     * Characters a device password may not hold: quotes, backslash, ampersand and colon, which
     * break the device's request formats.
     */
    private static final Pattern UNSUPPORTED_SPECIAL = Pattern.compile("[\"'\\\\&:]");
    /**
     * A device password is printable ASCII.
     */
    private static final Pattern DEV_PWD = Pattern.compile("[\\x21-\\x7e]*");
    /**
     * A preset number, 1 to 255.
     */
    private static final Pattern PRESET = Pattern.compile("[1-9]\\d{0,2}");

    public static boolean isContainChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    public static boolean isContainAngle(String text) {
        return text != null && ANGLE.matcher(text).find();
    }

    public static boolean isContainSpace(String text) {
        return text != null && SPACE.matcher(text).find();
    }

    public static boolean isContainUnsupportedSpecialChar(String text) {
        return text != null && UNSUPPORTED_SPECIAL.matcher(text).find();
    }

    public static boolean isDevPwdMatchCorrect(String text) {
        return text != null && DEV_PWD.matcher(text).matches();
    }

    public static boolean isContainPresetParameter(String text) {
        return text != null && PRESET.matcher(text).matches() && Integer.parseInt(text) <= 255;
    }

    /**
     * Whether the text survives URL encoding and decoding unchanged.
     */
    public static boolean isURLEncodeSupport(String text) {
        try {
            return text != null && text.equals(URLDecoder.decode(URLEncoder.encode(text, "utf-8"), "utf-8"));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return false;
        }
    }
}
