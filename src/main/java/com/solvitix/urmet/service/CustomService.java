/*
 * Keeps a sticky background service alive that turns push-success broadcasts into notifications
 * and lets bound clients hand it notification data. onCreate must run first: it loads the default
 * preferences, obtains the local broadcast manager and registers receiverCallback for the
 * push-success, screen-on and screen-off actions. A bound client calls MyBinder.setData, which
 * stores the NotificationVO and re-sends it locally as a screen-on intent. When a push-success
 * intent arrives, the receiver asks CustomHandler to build a NotificationVO and, if one is
 * returned, to show it. onDestroy unregisters the receiver that onCreate registered.
 */
package com.solvitix.urmet.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvitix.urmet.entity.NotificationVO;
import com.solvitix.urmet.global.Constants;
import com.solvitix.urmet.utils.MyLog;

/**
 * 自定义服务
 */
public class CustomService extends Service {
    private CustomReceiver customReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Latest intent passed to onStartCommand; after a START_STICKY restart by the system it can be
     * null.
     */
    Intent gIntent;
    int notifyID = 9999;
    String notificationId = "urmetViewId";
    String notificationName = "urmetViewId";

    /**
     * Most recent notification supplied by a bound client through MyBinder.setData.
     */
    private NotificationVO notificationVO;

    private SharedPreferences session;

    /**
     * Returned from onBind so clients in this process can reach the running service instance and
     * push notification data into it.
     */
    public class MyBinder extends Binder {
        public CustomService getService() {
            return CustomService.this;
        }

        public void setData(NotificationVO notificationVO) {
            CustomService.this.notificationVO = notificationVO;
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SCREEN_ON");
            intent.putExtra("notificationVO", notificationVO);
            // FLAG_RECEIVER_INCLUDE_BACKGROUND
            intent.addFlags(0x01000000);
            // Uses the manager assigned in onCreate, so setData only works after the service has
            // been created.
            mLocalBroadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh binder per bind; every binder points back to this same service instance.
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        MyLog.e("recev_", "CustomService:onCreate");
        super.onCreate();

        this.session = PreferenceManager.getDefaultSharedPreferences(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Registered once per service instance here and released in onDestroy, so the two calls
        // stay paired.
        regFilter();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.gIntent = intent;
        // START_STICKY asks the system to recreate the service after it is killed, keeping the
        // receiver registered for later pushes.
        return START_STICKY;
    }

    /**
     * 注册推送结果及屏幕开关的广播
     */
    public void regFilter() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.torbemex.ppcs_api.PUSH_SUCCESS");
        mIntentFilter.addAction("android.intent.action.SCREEN_ON");
        mIntentFilter.addAction("android.intent.action.SCREEN_OFF");
        // From API 33 the receiver is marked not exported, so only this app's broadcasts reach it;
        // older versions instead require senders to hold Constants.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiverCallback, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiverCallback, mIntentFilter, Constants.RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.receiverCallback != null) {
            unregisterReceiver(this.receiverCallback);
        }
    }

    /**
     * True only when the keyguard is not in restricted input mode and this app's package owns the
     * top running task. If the top task cannot be read, isInForeground stays true, so only the
     * lock state decides. Example: unlocked screen with another app on top gives false.
     */
    public boolean isSync() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean isInForeground = true;
        if (am.getRunningTasks(1) != null && !am.getRunningTasks(1).isEmpty() && am.getRunningTasks(1).get(0) != null
                && am.getRunningTasks(1).get(0).topActivity != null) {
            isInForeground = getPackageName().equals(am.getRunningTasks(1).get(0).topActivity.getPackageName());
        }
        return !km.inKeyguardRestrictedInputMode() & isInForeground;
    }

    /**
     * Maps each action string to a small code first, then acts on that code.
     */
    private BroadcastReceiver receiverCallback = new BroadcastReceiver() {
        // Kept on the receiver object, so it holds the last notification built across broadcasts.
        NotificationVO vo = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int what = -1;
            switch (action) {
                case "com.torbemex.ppcs_api.PUSH_SUCCESS":
                    what = 0;
                    break;
                case "com.torbemex.ppcs_api.PUSH_ERROR":
                    what = 1;
                    break;
                case "android.intent.action.SCREEN_ON":
                    what = 2;
                    break;
                case "android.intent.action.SCREEN_OFF":
                    what = 3;
                    break;
                default:
                    what = -1;
                    break;
            }
            switch (what) {
                case 0:
                    String all = intent.getStringExtra("all");
                    // The cast keeps only the low 32 bits of the clock, so each push gets a
                    // changing ID, which can be negative.
                    intent.putExtra("notifyID", (int) System.currentTimeMillis());
                    vo = CustomHandler.getInstance(context).customNotification(intent);
                    MyLog.e("recev_", ("AiPN_CONSTANTS.PUSH_SUCCESS:" + all));
                    // CustomHandler returns null when the intent yields nothing to show; in that
                    // case nothing is displayed.
                    if (vo != null) {
                        intent.putExtra("notificationVO", vo);
                        MyLog.d("CustomReceiver", "onReceive: 收到广播");
                        CustomHandler.getInstance(context).operateNotification(context, vo);
                    }
                    break;
                case 1:
                    MyLog.e("recev_", "AiPN_CONSTANTS.PUSH_ERROR:");
                    break;
                case 2:

                    break;
                case 3:

                    break;
            }
        }
    };
}
