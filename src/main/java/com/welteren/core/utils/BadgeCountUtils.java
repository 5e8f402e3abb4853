package com.welteren.core.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Launcher badge count. No vendor launcher badge API is available, so the count is only kept in
 * the default shared preferences under "badgeCount", where StartPageActivity reads it back on
 * start.
 */
public class BadgeCountUtils {
    private static final String KEY_BADGE_COUNT = "badgeCount";

    public static void setBadgeCount(Context context, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_BADGE_COUNT, count).apply();
    }

    public static void removeBadge(Context context) {
        setBadgeCount(context, 0);
    }
}
