/*
 * Keeps ZWDPSService running: from onCreate or onStartCommand a Timer checks every 30 s, after a 1
 * s delay, whether that class is among the running services, and if not starts it by its
 * START_SERVICE action. onCreate also registers a CustomReceiver for boot, screen and time-tick
 * broadcasts. onDestroy cancels the timer, unregisters the receiver and makes a last start
 * attempt. Since ZWDPSService's own timer restarts this class, each service restarts the other.
 */
package com.torbemex.ppcs_api;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.solvitix.urmet.service.CustomReceiver;
import com.velleno.utils.PushLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZWDeamonService extends Service {
    /**
     * The null check in both onCreate and onStartCommand schedules the task only once; onDestroy
     * sets it back to null.
     */
    private Timer mTimer;
    private CustomReceiver mReceiver;
    private IntentFilter mIntentFilter = new IntentFilter();

    public ZWDeamonService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        PushLog.e("ZWDeamonService", "ZWDeamonService is onCreate ");
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new StartPushServiceTask(), 1000, 30 * 1000L);
        }

        initFilter();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushLog.e("ZWDeamonService", "ZWDeamonService is onStartCommand    intent=" + intent);
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new StartPushServiceTask(), 1000, 30 * 1000L);
        }
        return START_STICKY;
    }

    /**
     * The receiver is registered once per instance at highest priority for boot, screen off/on and
     * time-tick actions; onDestroy unregisters it.
     */
    private void initFilter() {
        mIntentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        mIntentFilter.setPriority(Integer.MAX_VALUE);
        if (mReceiver == null) {
            mReceiver = new CustomReceiver();
            mIntentFilter.setPriority(Integer.MAX_VALUE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mReceiver, mIntentFilter, Context.RECEIVER_EXPORTED);
            }else{
                registerReceiver(mReceiver, mIntentFilter);
            }
        }
    }

    /**
     * Compared against running service class names, and used with ".START_SERVICE" appended as the
     * start action.
     */
    public static final String pushServiceName = "com.torbemex.ppcs_api.ZWDPSService";

    @Override
    public void onDestroy() {
        PushLog.e("ZWDeamonService", "ZWDeamonService is onDestroy ");
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        startPushService();
    }

    /**
     * The start is skipped when the service is listed as running; an IllegalStateException from
     * startService, which the platform throws when a background start is not allowed, is only
     * logged.
     */
    private void startPushService() {
        boolean isServiceRunning = isServiceRunning(getApplicationContext(), pushServiceName);
        if (!isServiceRunning) {
            Intent intent = new Intent();
            intent.setAction(pushServiceName + ".START_SERVICE");
            intent.setPackage(getPackageName());
            intent.putExtra("startId", "" + System.currentTimeMillis());
            try {
                startService(intent);
            } catch (IllegalStateException e) {
                PushLog.e("ZWDeamonService", "startService not allowed: " + e);
            }
        }
    }

    class StartPushServiceTask extends TimerTask {
        @Override
        public void run() {
            startPushService();
        }

    }

    /**
     * Scans the running services for an exact class-name match; an empty list returns false.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(serviceName) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Same scan over running app processes, matching the process name exactly.
     */
    public static boolean isProessRunning(Context context, String proessName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = activityManager.getRunningAppProcesses();
        if (!(lists.size() > 0)) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.processName.equals(proessName) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
