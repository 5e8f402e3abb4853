package com.app.jagles.sdk.utils;

import java.util.Locale;

public class StringUtil {

    /**
     * A data amount in MB as text, in GB from 1024 MB on: 512 gives "512.00M", 2048 "2.00G".
     */
    public static String formatFlow(float flowMb) {
        if (flowMb >= 1024) {
            return String.format(Locale.ENGLISH, "%.2fG", flowMb / 1024);
        }
        return String.format(Locale.ENGLISH, "%.2fM", flowMb);
    }
}
