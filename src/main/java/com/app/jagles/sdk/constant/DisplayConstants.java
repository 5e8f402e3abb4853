/*
 * Holds shared constant values for the display code: broadcast action strings, key names for
 * passed values, small integer codes for timeouts, window and dialog tags, aspect ratios and
 * capture modes, plus PTZ limits and the split mode list. No member holds state; every member is a
 * static final value.
 */
package com.app.jagles.sdk.constant;

public class DisplayConstants {

    /**
     * The three screenshot actions and the add-device action share one prefix and differ only in
     * their last segment, so any new action needs a segment not already used here.
     */
    public final static String ACTION_SCREENSHOT_SCREENSHOT = "com.app.jagles.action.screenshot";
    public final static String ACTION_SCREENSHOT_THUMB = "com.app.jagles.action.thumb";
    public final static String ACTION_SCREENSHOT_RECORD = "com.app.jagles.action.record";
    public final static String ACTION_ADD_DEVICE_RESULT = "com.app.jagles.action.device_result";
    /**
     * Key strings act as plain names; two keys with the same text would read and write the same
     * entry, so each value here is unique.
     */
    public final static String KEY_RECORD_PATH = "record_path";
    public final static String KEY_SCREENSHOT_PATH = "screenshot_path";
    public final static String KEY_THUMB_PATH = "thumb_path";
    public final static String KEY_CACHE_PATH = "cache_path";
    public final static String KEY_ADD_RESULT = "add_result";
    public final static String KEY_ADD_SUCCESS = "add_success";
    public final static String KEY_ADD_FAILED = "add_failed";
    public final static String KEY_PRE_CONNECT = "pre_connect";
    public final static String KEY_CONNECT_ID = "connect_id";
    public final static String KEY_CHANNEL_COUNT = "channel_count";
    public final static String KEY_CONNECTED_CHANNEL_COUNT = "connected_channel_count";
    public final static String KEY_DEVICE_SN = "device_sn";
    public final static String KEY_DEVICE_TYPE = "device_type";
    public final static String KEY_DEVICE_NICK = "device_nick";
    public final static String KEY_PLAYBACK_TIME = "playback_time";
    public final static String KEY_SUPPORT_PTZ = "support_ptz";
    public final static String KEY_PLAYBACK_TYPE = "playback_type";
    public final static String KEY_PLAYBACK_CHANNEL = "playback_channel";
    public final static String KEY_SETTING_EXCEPT = "setting_except";
    public final static String KEY_EXTRA_DEVICE_SN = "extra_device_sn";
    public final static String KEY_EXTRA_CHANNEL_INDEX = "extra_channel_index";
    public final static String KEY_EXTRA_FILE_PATH = "extra_file_path";
    public final static String KEY_ADD_DEVICE_ERROR_CODE = "add_device_error_code";
    public final static String KEY_ADD_DEVICE_DESCRIPTION = "add_device_description";
    public static final String KEY_IS_PANORAMA = "is_panorama" ;
    public static final String KEY_CONNECT_VERIFY = "connect_verify" ;

    /**
     * TIMEOUT_ codes and PLAYBACK_DONE form one run of distinct values from 0 to 4; a new code in
     * this group should take the next free number so it does not clash.
     */
    public final static int TIMEOUT_CAPTURE = 0;
    public final static int TIMEOUT_CAPTURE_PRESET = 1;
    public final static int TIMEOUT_LANDSCAPE_UI_HIDE = 2;
    public final static int TIMEOUT_RECORD_SHINE = 3;
    public final static int PLAYBACK_DONE = 4;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, well inside the int range; in int arithmetic,
     * multiplying it by more than 24 days would overflow.
     */
    public final static int DAY_TIME_MS = 1000 * 60 * 60 * 24;
    /**
     * The tag values are all different (0x58 to 0x73), so each window or dialog can be told apart
     * by its tag.
     */
    public final static int TAG_SPLIT_WINDOW = 0x59;
    public final static int TAG_DEFINITION_WINDOW = 0x70;
    public final static int TAG_DISPLAY_MODE_WINDOW = 0x71;
    public final static int TAG_ASPECT_DIALOG = 0x58;
    public final static int TAG_PTZ_SPEED_DIALOG = 0x6f;
    public final static int TAG_PLAYBACK_CHANNEL = 0x72;
    public final static int TAG_PTZ_SPEED_WINDOW = 0x73;
    public static final int ASPECT_1_1 = 0;
    public static final int ASPECT_4_3 = 1;
    public static final int ASPECT_16_9 = 2;
    public static final int ASPECT_ORIGIN = 3;

    // 画面裁剪【0-裁剪源，1-裁剪窗口，2-硬件截屏】
    public final static int CAPTURE_ORIGIN_SOURCE = 0;
    public final static int CAPTURE_SURFACE = 1;
    public final static int CAPTURE_HARDWARE = 2;
    public final static int MAX_PTZ_SPEED_VALUE = 8;
    public final static int MAX_PTZ_PRESET_NUMBER = 255;

    /**
     * Seven split modes in ascending order, from 1 to 16.
     */
    public final static int[] SPLIT_MODE = new int[]{1, 4, 6, 8, 9, 13, 16};
}
