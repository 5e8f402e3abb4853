/*
 * Static helpers for screen brightness: they read the system brightness mode and level, set a
 * brightness override for a single activity window, and write the system mode or level.
 */
package com.solvitix.urmet.activity.AddDevice;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

public class LuScreenBrightUtils {
    private static String TAG = "LuScreenBrightUtils";
    /**
     * 判断是否开启了自动调节亮度
     */
    public static boolean isAutoBrightness(Context context) {
        boolean autoBrightness = false;
        ContentResolver cr = context.getContentResolver();
        try {
            autoBrightness = Settings.System.getInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {

            e.printStackTrace();
        }
        // False is also returned when the mode setting cannot be read.
        return autoBrightness;
    }

    /**
     * 获取屏幕的亮度
     */
    public static int getScreenBrightness(Context context) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            nowBrightnessValue = Settings.System.getInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 when the setting cannot be read.
        return nowBrightnessValue;
    }

    /**
     * 设置显示亮度
     *
     * @param activity   页面
     * @param brightness 亮度
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Scales a 0..255 input to the window's 0.0..1.0 range, so 255 gives 1.0 and 128 about
        // 0.50. It affects only this window while it is shown.
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 开启/关闭自动调节亮度
     */
    public static boolean autoBrightness(Context context, boolean autoBrightness) {
        // Returns whether the system setting was written.
        return Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                autoBrightness ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                        : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 保存亮度
     */
    public static void saveBrightness(Context context, int bright) {
        Uri uri = Settings.System.getUriFor("screen_brightness");
        Settings.System.putInt(context.getContentResolver(), "screen_brightness", bright);
        // Observers of the brightness setting URI are notified after the write.
        context.getContentResolver().notifyChange(uri, null);
    }
}
