package com.app.jagles.sdk.utils;

import android.content.Context;

import com.app.jagles.sdk.constant.SrcStringManager;

import java.util.Locale;

/**
 * Turns the values of the device settings into the text the settings lists show. A value with
 * no text of its own is shown as it is.
 */
public class SettingUtil {

    /**
     * The DaylightSavingTime JSON of a country (see JADayLightUtil); null when it has none.
     */
    public static String getDSTJson(String country) {
        JADayLightUtil.init(null);
        return JADayLightUtil.getRule(country);
    }

    /**
     * The country's name in the phone's language; a city stands for its country's rule and is
     * shown as it is.
     */
    public static String getDaylightSavingTimeCountry(Context context, String country) {
        for (String code : Locale.getISOCountries()) {
            Locale locale = new Locale("", code);
            if (locale.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(country)) {
                return locale.getDisplayCountry();
            }
        }
        return country;
    }

    /**
     * Stream definitions: auto, fluency (standard) and HD.
     */
    public static String getDefinitionLongValue(Context context, String definition) {
        if ("auto".equals(definition)) {
            return context.getString(SrcStringManager.SRC_auto);
        } else if ("fluency".equals(definition)) {
            return context.getString(SrcStringManager.SRC_SD);
        } else if ("HD".equals(definition)) {
            return context.getString(SrcStringManager.SRC_HD);
        }
        return definition;
    }

    /**
     * Signal strength in percent: strong from 70, middle from 40, weak below.
     */
    public static String getDeviceSignal(Context context, int signal) {
        if (signal >= 70) {
            return context.getString(SrcStringManager.SRC_strong);
        } else if (signal >= 40) {
            return context.getString(SrcStringManager.SRC_centre);
        }
        return context.getString(SrcStringManager.SRC_weak);
    }

    public static String getHomeMode(Context context, String mode) {
        return mode;
    }

    /**
     * Day/night modes: auto, smart, ir (infrared) and daylight (full colour).
     */
    public static String getIRCutFilterValue(Context context, String mode) {
        if ("auto".equals(mode)) {
            return context.getString(SrcStringManager.SRC_auto);
        } else if ("smart".equals(mode)) {
            return context.getString(SrcStringManager.SRC_smart);
        } else if ("ir".equals(mode)) {
            return context.getString(SrcStringManager.SRC_infrared);
        } else if ("daylight".equals(mode)) {
            return context.getString(SrcStringManager.SRC_color_full);
        }
        return mode;
    }

    public static String getImageStyleValue(Context context, String style) {
        return style;
    }

    /**
     * The language's name in the phone's language: "english" gives "English" on an English
     * phone.
     */
    public static String getLanguageValue(Context context, String language) {
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(language)) {
                return locale.getDisplayLanguage();
            }
        }
        return language;
    }

    /**
     * Sensitivity levels highest, high, normal, low and lowest; high and low ones read strong and
     * weak.
     */
    public static String getMotionSensitivity(Context context, String level) {
        if ("highest".equals(level) || "high".equals(level)) {
            return context.getString(SrcStringManager.SRC_strong);
        } else if ("normal".equals(level)) {
            return context.getString(SrcStringManager.SRC_centre);
        } else if ("low".equals(level) || "lowest".equals(level)) {
            return context.getString(SrcStringManager.SRC_weak);
        }
        return level;
    }

    /**
     * Date formats as the device names them, YYYYMMDD, MMDDYYYY or DDMMYYYY, written with
     * separators: "YYYY-MM-DD".
     */
    public static String getOSDDateFormat(Context context, String format) {
        if (format == null || format.length() != 8) {
            return format;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < format.length()) {
            int j = i;
            while (j < format.length() && format.charAt(j) == format.charAt(i)) {
                j++;
            }
            if (sb.length() > 0) {
                sb.append('-');
            }
            sb.append(format, i, j);
            i = j;
        }
        return sb.toString();
    }

    public static String getSwitchState(Context context, boolean on) {
        return context.getString(on ? SrcStringManager.SRC_play_open : SrcStringManager.SRC_play_close);
    }

    /**
     * TF card states: no_tfcard, error and formatting have their own text.
     */
    public static String getTFStateValue(Context context, String state) {
        if ("no_tfcard".equals(state)) {
            return context.getString(SrcStringManager.SRC_tfCard_nothing);
        } else if ("error".equals(state)) {
            return context.getString(SrcStringManager.SRC_tfCard_exception);
        } else if ("formatting".equals(state)) {
            return context.getString(SrcStringManager.SRC_format);
        }
        return state;
    }

    /**
     * Whether the warning tone is a custom one.
     */
    public static boolean getWarningToneType(String type) {
        return "custom".equalsIgnoreCase(type);
    }
}
