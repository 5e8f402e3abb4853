package com.solvitix.urmet.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Sizes for the title bars that are drawn under a translucent status bar.
 */
public class LuScreenUtil {
    // Used when the theme defines no action bar size.
    private static final int DEFAULT_TITLE_HEIGHT_DP = 48;

    /**
     * Height of the system status bar in pixels, or 0 when the system defines none.
     */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    /**
     * Full height of a title bar in pixels: the status bar it is padded by, the theme's action bar
     * size, plus extra pixels.
     */
    public static int getNavigationHeight(Context context, int extra) {
        int titleHeight;
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            titleHeight = TypedValue.complexToDimensionPixelSize(value.data,
                    context.getResources().getDisplayMetrics());
        } else {
            titleHeight = (int) (DEFAULT_TITLE_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        return getStatusBarHeight() + titleHeight + extra;
    }
}
