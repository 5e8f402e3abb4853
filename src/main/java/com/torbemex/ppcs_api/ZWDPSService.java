/*
 * Runs a long-lived background service that reads push messages from the DPS_API library and
 * rebroadcasts them inside the app. onCreate and onStartCommand read the "sub_token" preference
 * and, when it is non-empty, start a receive thread. That thread blocks in DPS_API.DPS_RecvNotify,
 * parses each JSON message into content, payload and an optional image URL, and sends a
 * PUSH_SUCCESS broadcast. A watchdog thread re-initialises the library when DPS_GetLastAliveTime
 * reports more than 40, and a Timer restarts ZWDeamonService each minute. The RUN_THREAD and
 * RUN_DOG flags drive both loops and are cleared in onDestroy.
 */
package com.torbemex.ppcs_api;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.solvitix.urmet.utils.Utils;
import com.velleno.pushcore.PushManager;
import com.velleno.utils.PushLog;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ZWDPSService extends Service {
    /**
     * Subscription token from the "sub_token" preference; while it is empty, both threads keep
     * re-reading the preference instead of calling the library.
     */
    String DPS_token;
    private SharedPreferences session;
    Thread readthread;
    /**
     * Loop condition of the receive thread; it is set before each start so onStartCommand does not
     * launch a second reader, and it is cleared by onDestroy or by return code -12.
     */
    Boolean RUN_THREAD = false;
    /**
     * Loop condition of the watchdog; onCreate starts the watchdog only while this is false.
     */
    Boolean RUN_DOG = false;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Repeating check that restarts ZWDeamonService; it is created at most once per instance in
     * onStartCommand and cancelled in onDestroy.
     */
    private Timer deamonTimer;
    int maxAlarmCount = 0;
    boolean isInit = false;
    private int imgIndex = 0;

    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    public ZWDPSService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        acquireWakeLock();
        session = PreferenceManager.getDefaultSharedPreferences(this);
        DPS_token = session.getString("sub_token", "");
        if (DPS_token.length() > 0) {
            RUN_THREAD = true;
            readthread = new Thread(DPS_RecvNotify);
            PushLog.v("ZWDPSService", "onCreate - readthread.start");
            readthread.start();
        }
        if (!RUN_DOG) {
            RUN_DOG = true;
            new MyWatchDogThread().start();
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushLog.i("ZWDPSService", " is onStartCommand   intent = " + intent + "   RUN_THREAD=" + RUN_THREAD);
        DPS_token = PreferenceManager.getDefaultSharedPreferences(this).getString("sub_token", "");
        if (DPS_token.length() > 0) {
            if (!RUN_THREAD) {
                RUN_THREAD = true;
                readthread = new Thread(DPS_RecvNotify);
                PushLog.i("ZWDPSService", "readthread  is start ");
                readthread.start();
            }
            if (deamonTimer == null) {
                deamonTimer = new Timer();
                deamonTimer.schedule(new StartDeamonServiceTask(), 1000, 1 * 60 * 1000);
            }
        } else {
            return START_STICKY;
        }

        getApplication().getPackageManager();
        ApplicationInfo info = getApplication().getApplicationInfo();
        info.loadIcon(getPackageManager());


        // The current time cut to an int serves as both notification id and group key, so each
        // start command posts under a fresh id.
        int notifyId = (int) System.currentTimeMillis();
        Notification.Builder builder = new Notification.Builder(this);

        // On API 26 and later a notification needs a channel; the id from Utils.notifyChannelID()
        // is also used as the channel name, with high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(Utils.notifyChannelID());
            builder.setGroup("" + notifyId);
            NotificationChannel mChannel = null;
            mChannel = new NotificationChannel(Utils.notifyChannelID(), Utils.notifyChannelID(), NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
        }
        builder.setSmallIcon(PushManager.getInstance().getNotiImgRes()); //设置图标
        builder.setContentTitle(getResources().getString(PushManager.getInstance().getNotiTitleRes()));
        builder.setContentText(getResources().getString(PushManager.getInstance().getNotiContentRes()));
        Notification notification = builder.build(); // 获取构建好的Notification
        startForeground(notifyId, notification);
        return START_STICKY;
    }

    /**
     * Initialises the library with host, port 32750 and a key string, and returns its status code;
     * the receive thread and syncDeinitAndInitDPS both rely on it.
     */
    public int DPS_Init() {
        String strUID = "DPS_KEY_PLACEHOLDER";
        return DPS_API.DPS_Initialize("203.0.113.10", 32750, strUID, 0);
    }

    @Override
    public void onDestroy() {
        RUN_THREAD = false;
        RUN_DOG = false;
        if (readthread != null) {
            readthread.interrupt();
            readthread = null;
        }
        PushLog.d("dps_Serviec", "onDestroy.");
        releaseWakeLock();
        isInit = false;
        if (deamonTimer != null) {
            deamonTimer.cancel();
        }

        super.onDestroy();
    }

    /**
     * Each pass arms the alarm, blocks in DPS_RecvNotify for up to 1000*3600*24 = 86 400 000 ms
     * and disarms the alarm. A non-negative return is parsed and broadcast and the loop goes on at
     * once; other codes wait 10 s. Any exception ends the loop, and the library is deinitialised
     * at the end.
     */
    private Runnable DPS_RecvNotify = new Runnable() {

        @Override
        public void run() {
            int iRet;

            int[] RecvBufLen;

            PushLog.v("recv", "thread.start");
            try {
                // A single 1408-byte buffer is reused for every message and zeroed at the start of
                // each pass.
                byte[] m_RecvBuf = new byte[1408];
                // The init code is only logged; the loop starts whether or not it succeeded.
                iRet = isInit ? 0 : DPS_Init();
                PushLog.v("recv", "Thread - Init: " + iRet);
                while (RUN_THREAD) {
                    // Without a token the loop polls the preference every 30 s and makes no
                    // library call.
                    if (DPS_token.length() == 0) {
                        DPS_token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("sub_token", "");
                        if (DPS_token.length() == 0) {
                            Thread.sleep(30000);
                            continue;
                        }
                    }
                    PushLog.v("recv", "Thread is in a while ");
                    Arrays.fill(m_RecvBuf, (byte) 0);
                    // The capacity goes in a one-element array so the call can write back how many
                    // bytes it filled.
                    RecvBufLen = new int[1];
                    RecvBufLen[0] = m_RecvBuf.length;

                    SetAlarmTimer();
                    // Start Recv Notify blocked until get notify.
                    iRet = DPS_API.DPS_RecvNotify(DPS_token, m_RecvBuf, RecvBufLen, 1000 * 3600 * 24);
                    CancelAlarmTimer();
                    PushLog.d("dev_", "DPS_RecvNotify ret:" + iRet);
                    String content = "";
                    String payload = "";
                    String imgUrl = "";
                    if (iRet >= 0) {
                        // The app's own push service named in PushManager is started if both its
                        // class name and action are configured and it is not already running.
                        if (PushManager.getInstance().serviceClassName.length() > 0 && PushManager.getInstance().serviceIntentString.length() > 0) {
                            boolean isPushServiceExisted = PushManager.isServiceExisted(ZWDPSService.this, PushManager.getInstance().serviceClassName);
                            PushLog.d("push_", "going to start " + isPushServiceExisted + " service");
                            if (!isPushServiceExisted) {
                                Intent intent = new Intent();
                                intent.setAction(PushManager.getInstance().serviceIntentString);
                                intent.setPackage(getPackageName());
                                startService(intent);
                            }
                        }
                        // The reported length is clamped into 0..1408 so copyOf never sees a
                        // negative or oversized size: 2000 becomes 1408, -5 becomes 0 and gives an
                        // empty string.
                        int recvLen = Math.max(0, Math.min(RecvBufLen[0], m_RecvBuf.length));
                        // Bytes are decoded with the platform default charset.
                        String recvStr = new String(Arrays.copyOf(m_RecvBuf, recvLen));
                        PushLog.i("dev_", "recvStr:" + recvStr);
                        try {
                            JSONObject json;
                            // When custom_content does not appear as a quoted string value,
                            // content and custom_content.payload are both required, and a missing
                            // key falls into the PUSH_ERROR branch. getString returns a nested
                            // object as JSON text, which is then parsed again.
                            if (!recvStr.contains("\"custom_content\":\"")) {
                                json = new JSONObject(recvStr);
                                content = json.getString("content");
                                JSONObject custom = new JSONObject(json.getString("custom_content"));
                                payload = custom.getString("payload");
                            } else {
                                // Here every field is optional. If custom_content is not an
                                // object, the old layout is assumed: the string itself becomes the
                                // payload and SPS is looked up at the top level.
                                json = new JSONObject(recvStr);
                                content = json.optString("content");
                                JSONObject custom = null;
                                boolean isOldVersion = false;
                                try {
                                    custom = json.getJSONObject("custom_content");
                                } catch (Exception e) {
                                    isOldVersion = true;
                                }
                                if (custom != null) {
                                    payload = custom.optString("payload");
                                } else {
                                    payload = json.optString("custom_content");
                                }
                                JSONObject sps = null;
                                try {
                                    // A missing SPS leaves sps null, so imgUrl stays empty.
                                    sps = isOldVersion ? json.getJSONObject("SPS") : custom.getJSONObject("SPS");
                                } catch (Exception e) {

                                }
                                if (sps != null) {
                                    String dlInfo = sps.optString("DLInfo");
                                    String filename = sps.optString("FileName");
                                    sps.optInt("FileSize");
                                    String[] dlInfoParts = dlInfo.split("P");
                                    if (null != filename && filename.length() > 0 && dlInfoParts != null && dlInfoParts.length > 1) {
                                        imgUrl = "http://" + dlInfoParts[1] + "/" + filename;
                                    }
                                }
                            }

                            // Fields that were not found go out as empty strings, and the raw text
                            // is sent as "all".
                            Intent intent = new Intent();
                            //给intent 设置一个action
                            intent.setAction("com.torbemex.ppcs_api.PUSH_SUCCESS");
                            //将数据存放在Intent中
                            intent.putExtra("content", content);
                            intent.putExtra("payload", payload);
                            intent.putExtra("imgUrl", imgUrl);
                            intent.putExtra("all", recvStr);
                            //发生广播
                            sendBroadcast(intent);
                        } catch (Exception e) {
                            // A failure here ends the thread through the outer catch.
                            Intent intent = new Intent();
                            //给intent 设置一个action
                            intent.setAction("com.torbemex.ppcs_api.PUSH_ERROR");
                            //发生广播
                            sendBroadcast(intent);
                        }
                        // Read the next notification right away.
                        continue;
                    } else if (iRet == -12) {
                        // The flag ends the loop only after the 10 s sleep below; the library is
                        // then deinitialised.
                        RUN_THREAD = false;
                    } else if (iRet == -1 || iRet == -8 || iRet == -7) {
                        // Codes -1, -8 and -7 trigger a deinit and init; if that init returns -1,
                        // the screen is woken.
                        if (syncDeinitAndInitDPS() == -1) {
                            wakeUpAndUnlock();
                        }
                    }
                    // Wait for next recv.
                    Thread.sleep(1000 * 10);
                }
            } catch (Exception e) {
                // This also catches the InterruptedException from onDestroy's interrupt during a
                // sleep.
                e.printStackTrace();
            }
            DPS_API.DPS_DeInitialize();
        }
    };

    private static final int PARSE_ERROR = 101;
    private static final int RECV_ERROR = 102;

    /**
     * This intent matches SetAlarmTimer's for PendingIntent lookup (same component, request code
     * 0, extras ignored), so cancel removes that alarm.
     */
    private void CancelAlarmTimer() {
        Intent intent = new Intent(this, Alarm_Receiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * Any earlier alarm is replaced. The device is woken to broadcast to Alarm_Receiver 60 s from
     * now and then every 300 000 ms until CancelAlarmTimer runs.
     */
    public void SetAlarmTimer() {
        Intent intent = new Intent(ZWDPSService.this, Alarm_Receiver.class);
        intent.putExtra("msg", "timer");
        PendingIntent sender = PendingIntent.getBroadcast(ZWDPSService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) ZWDPSService.this.getSystemService(ALARM_SERVICE);
        am.cancel(sender);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1 * 1000 * 60, 5 * 60 * 1000, sender);
    }

    /**
     * The lock is taken only while the field is null and has no timeout, so it keeps the CPU
     * running until releaseWakeLock.
     */
    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(this.POWER_SERVICE);

            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, getClass()
                    .getCanonicalName());
            if (null != wakeLock) {
                PushLog.v("PM", "call acquireWakeLock");
                wakeLock.acquire();
            }
        }
    }

    /**
     * Only a lock that is held gets released; the field is then cleared so acquireWakeLock can
     * take a new one.
     */
    private void releaseWakeLock() {
        if (null != wakeLock && wakeLock.isHeld()) {
            PushLog.v("PM", "call releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * synchronized so the watchdog and the receive loop cannot interleave their deinit and init;
     * returns the init status.
     */
    private synchronized int syncDeinitAndInitDPS() {
        DPS_API.DPS_DeInitialize();
        return DPS_Init();
    }

    /**
     * If no service with ZWDeamonService's class name is running, it is started by its action with
     * a timestamp extra.
     */
    class StartDeamonServiceTask extends TimerTask {
        @Override
        public void run() {
            boolean isDeamonServiceExisted = PushManager.isServiceExisted(ZWDPSService.this, "com.torbemex.ppcs_api.ZWDeamonService");
            if (!isDeamonServiceExisted) {
                Intent intent = new Intent();
                intent.setAction("com.torbemex.ppcs_api.ZWDeamonService.START_SERVICE");
                intent.setPackage(getPackageName());
                intent.putExtra("startId", "" + System.currentTimeMillis());
                startService(intent);
            }
        }
    }

    /**
     * Waits in 20 s steps for a token, then every 30 s re-initialises when the alive value exceeds
     * 40 (41 triggers, 40 does not). Interrupts are only logged, so RUN_DOG alone stops the loop.
     */
    private class MyWatchDogThread extends Thread {
        @Override
        public void run() {
            while (RUN_DOG) {
                if (DPS_token.length() == 0) {
                    DPS_token = session.getString("sub_token", "");
                    if (DPS_token.length() == 0) {
                        try {
                            Thread.sleep(20000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                }
                int[] interval = new int[1];
                // Preset to 0 so that a call which leaves it untouched causes no re-init.
                interval[0] = 0;
                DPS_API.DPS_GetLastAliveTime(interval);
                PushLog.d("dev_", "dog:" + interval[0]);

                if (interval[0] > 40) syncDeinitAndInitDPS();
                try {
                    Thread.sleep(30000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //唤醒手机屏幕
    public void wakeUpAndUnlock() {
        //获取电源管理器对象
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only a dark screen is turned on; acquire(10000) caps the lock at 10 s.
        boolean screenOn = pm.isScreenOn();
        if (!screenOn) {
            //获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
            wl.acquire(10000); //点亮屏幕
            wl.release(); //任务结束后释放
        }
    }
}
