/*
 * Extends an SDK gateway settings screen with public broadcast action names and intent extra keys
 * that other code can use to build or read intents. onCreate runs the parent's setup first and
 * then calls a receiver registration hook, with a matching unregister hook and an inner receiver
 * class kept alongside.
 */
package com.solvitix.urmet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.jagles.sdk.activity.setting.GatewaySettingActivityV2;

public class WifiKitDeviceSettingActivity extends GatewaySettingActivityV2 {

    /**
     * Broadcast action strings for screenshot, record and thumbnail events, meant to be matched
     * against Intent.getAction().
     */
    public static final String ACTION_SCREENSHOT_SCREENSHOT = "com.app.jagles.action.screenshot";
    public static final String ACTION_SCREENSHOT_RECORD = "com.app.jagles.action.record";
    public static final String ACTION_SCREENSHOT_THUMB = "com.app.jagles.action.thumb";

    /**
     * Keys for intent extras that carry device, channel, connection, playback and file path
     * values.
     */
    public static final String KEY_DEVICE_SN = "device_sn";
    public static final String KEY_DEVICE_NICK = "device_nick";
    public static final String KEY_CHANNEL_COUNT = "channel_count";
    public static final String KEY_CONNECTED_CHANNEL_COUNT = "connected_channel_count";
    public static final String KEY_CONNECT_ID = "connect_id";
    public static final String KEY_CONNECT_VERIFY = "connect_verify";
    public static final String KEY_PLAYBACK_TYPE = "playback_type";
    public static final String KEY_RECORD_PATH = "record_path";
    public static final String KEY_SCREENSHOT_PATH = "screenshot_path";
    public static final String KEY_THUMB_PATH = "thumb_path";
    public static final String KEY_EXTRA_DEVICE_SN = "extra_device_sn";
    public static final String KEY_EXTRA_CHANNEL_INDEX = "extra_channel_index";
    public static final String KEY_EXTRA_FILE_PATH = "extra_file_path";

    private DataReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs before the registration hook so its screen setup is complete
        // first.
        super.onCreate(savedInstanceState);
        registerBroadcastReceive();
    }

    private void registerBroadcastReceive() {
    }

    private void unregisterBroadcastReceive() {
    }


    private class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each received broadcast is read as its action string plus its extras bundle, which
            // is null when the intent carries no extras.
            String action = intent.getAction();
            Bundle data = intent.getExtras();


        }


    }
}
