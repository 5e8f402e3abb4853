/*
 * Shows a device's video through the inherited group display screen and, while the activity
 * exists, listens for record, screenshot and thumbnail broadcasts. The receiver is registered in
 * onCreate after the parent has set up, and unregistered in onDestroy before the parent tears
 * down, so it never outlives the screen. Incoming broadcasts carry the device serial, channel
 * index and file path under the extra keys declared here. The other key constants are public so
 * other classes can share the same names.
 */
package com.solvitix.urmet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvitix.urmet.jagles.JA_GroupDisplayActivity;
import com.solvitix.urmet.utils.MyLog;

public class DeviceDisplayActivity extends JA_GroupDisplayActivity {
	private DataReceiver mReceiver;

    /**
     * The inner receiver's filter accepts these actions, so senders must use these exact strings
     * for their broadcasts to reach this screen.
     */
    public static final String ACTION_SCREENSHOT_RECORD = "com.app.jagles.action.record";
    public static final String ACTION_SCREENSHOT_SCREENSHOT = "com.app.jagles.action.screenshot";
    public static final String ACTION_SCREENSHOT_THUMB = "com.app.jagles.action.thumb";

    public static final String KEY_EXTRA_DEVICE_SN = "extra_device_sn";
    public static final String KEY_EXTRA_CHANNEL_INDEX = "extra_channel_index";
    public static final String KEY_EXTRA_FILE_PATH = "extra_file_path";

    public static final String KEY_DEVICE_SN = "device_sn";
    public static final String KEY_CHANNEL_COUNT = "channel_count";
    public static final String KEY_CONNECTED_CHANNEL_COUNT = "connected_channel_count";
    public static final String KEY_DEVICE_NICK = "device_nick";
    public static final String KEY_CONNECT_VERIFY = "connect_verify";
    public static final String KEY_CONNECT_ID = "connect_id";

    public static final String KEY_RECORD_PATH = "record_path";
    public static final String KEY_SCREENSHOT_PATH = "screenshot_path";
    public static final String KEY_THUMB_PATH = "thumb_path";

    public static final String KEY_PLAYBACK_TYPE = "playback_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate so the parent's setup is finished before any broadcast
        // can arrive.
        registerBroadcastReceive();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first, before the parent is destroyed, stops broadcasts from arriving
        // while the parent is tearing down.
        unregisterBroadcastReceive();
        super.onDestroy();
    }

    @Override
    protected void onChildCreate() {
    	super.onChildCreate();
		setDisplayAspectMode(1);
    }
       

    private void registerBroadcastReceive() {
        mReceiver = new DataReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SCREENSHOT_RECORD);
        intentFilter.addAction(ACTION_SCREENSHOT_SCREENSHOT);
        intentFilter.addAction(ACTION_SCREENSHOT_THUMB);


        // From Android O, the three-argument overload takes an export flag, and RECEIVER_EXPORTED
        // lets broadcasts from other apps reach this receiver; older releases use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }
    }

    private void unregisterBroadcastReceive() {
        // The null check and reset make a second call harmless, since unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }


    private class DataReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();

            // Intents with no action or no extras are ignored, so every later read can assume a
            // bundle is present.
            if (action == null || extras == null) {
                return;
            }
            String deviceSn = extras.getString(KEY_EXTRA_DEVICE_SN);
            String filePath = extras.getString(KEY_EXTRA_FILE_PATH);

            // A missing channel index reads as -1 rather than 0, so it can't be mistaken for the
            // first channel.
            int channelIndex = extras.getInt(KEY_EXTRA_CHANNEL_INDEX, -1);

            if (action.equals(ACTION_SCREENSHOT_SCREENSHOT)) {
                MyLog.d("snapshot", "ACTION_SCREENSHOT_SCREENSHOT..." + filePath);

            } else if (action.equals(ACTION_SCREENSHOT_RECORD)) {

            } else if (action.equals(ACTION_SCREENSHOT_THUMB)) {

            }
        }
    }
}
