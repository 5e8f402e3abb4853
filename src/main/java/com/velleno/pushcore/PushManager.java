package com.velleno.pushcore;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torbemex.ppcs_api.DPS_API;
import com.velleno.pushcore.aipn.AiPNSDK;
import com.velleno.utils.PushLog;

import java.util.Arrays;
import java.util.List;

/**
 * Push facade: gets this phone's push token (FCM, or DPS in "dps" mode) into the default
 * preferences as "sub_token", and subscribes devices on the AiPN push server through AiPNSDK.
 * Results reach the caller's Handler: 1003/1004 init ok/failed, 1002/1001 (un)subscribe ok/failed.
 */
public class PushManager {
    private static final String TAG = "PushManager";

    private static final int MSG_INIT_SUCCESS = 1003;
    private static final int MSG_INIT_FAILED = 1004;

    private static final String MODE_DPS = "dps";
    private static final String SUB_TOKEN = "sub_token";
    // ZWDPSService (the DPS receive loop) is started by this implicit action, as ZWDeamonService does
    private static final String DPS_SERVICE_ACTION = "com.torbemex.ppcs_api.ZWDPSService.START_SERVICE";

    private static final PushManager g_PushManager = new PushManager();

    private String initMode = "fcm";
    private int notiImgRes = 0;
    private int notiTitleRes = 0;
    private int notiContentRes = 0;

    // The service that handles a received push and its intent action. ZWDPSService starts it
    // when a DPS notification arrives and it is not running.
    public String serviceClassName = "";
    public String serviceIntentString = "";

    public static PushManager getInstance() {
        return g_PushManager;
    }

    /**
     * "fcm" (the default) or "dps"; any other value counts as "fcm".
     */
    public void setInitMode(String mode) {
        initMode = mode;
    }

    public void setPushLogLevel(int level) {
        PushLog.selLevel(level);
    }

    public void setReceiveService(String className, String intentString) {
        serviceClassName = className;
        serviceIntentString = intentString;
    }

    // icon, title and text of the notification ZWDPSService shows while it runs in the foreground
    public void setNotiImgRes(int res) {
        notiImgRes = res;
    }

    public int getNotiImgRes() {
        return notiImgRes;
    }

    public void setNotiTitleRes(int res) {
        notiTitleRes = res;
    }

    public int getNotiTitleRes() {
        return notiTitleRes;
    }

    public void setNotiContentRes(int res) {
        notiContentRes = res;
    }

    public int getNotiContentRes() {
        return notiContentRes;
    }

    /**
     * Gets the push token and stores it as "sub_token"; the handler gets 1003 then, or 1004 when
     * no token could be had. In FCM mode the answer comes later on the main thread; with no
     * FirebaseApp (no FCM configuration) it is 1004 at once.
     */
    public void init(Context context, final Handler handler) {
        final Context appContext = context.getApplicationContext();
        AiPNSDK.m_context = appContext;
        if (MODE_DPS.equalsIgnoreCase(initMode)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initDPS(appContext, handler);
                }
            }).start();
            return;
        }
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (task.isSuccessful() && !TextUtils.isEmpty(task.getResult())) {
                        saveToken(appContext, task.getResult());
                        PushLog.d(TAG, "FCM token ok");
                        handler.sendEmptyMessage(MSG_INIT_SUCCESS);
                    } else {
                        PushLog.e(TAG, "FCM token failed: " + task.getException());
                        handler.sendEmptyMessage(MSG_INIT_FAILED);
                    }
                }
            });
        } catch (IllegalStateException e) {
            // FirebaseApp is not initialized
            PushLog.e(TAG, "FCM not available: " + e.getMessage());
            handler.sendEmptyMessage(MSG_INIT_FAILED);
        }
    }

    /**
     * DPS mode: the token comes from the DPS server, and ZWDPSService is started to receive.
     */
    private void initDPS(Context context, Handler handler) {
        int ret = DPS_API.DPS_Initialize(AiPNSDK.g_dpsServer, AiPNSDK.g_dpsPort, AiPNSDK.g_dpsKey, 0);
        byte[] token = new byte[48];
        // -2: already initialized
        if ((ret >= 0 || ret == -2) && DPS_API.DPS_TokenAcquire(token, token.length) >= 0) {
            // the token is the first 32 bytes, as AiPNSDK reads it
            saveToken(context, new String(Arrays.copyOf(token, 32)));
            Intent intent = new Intent(DPS_SERVICE_ACTION);
            intent.setPackage(context.getPackageName());
            context.startService(intent);
            handler.sendEmptyMessage(MSG_INIT_SUCCESS);
        } else {
            PushLog.e(TAG, "DPS token failed: " + ret);
            handler.sendEmptyMessage(MSG_INIT_FAILED);
        }
    }

    private void saveToken(Context context, String token) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SUB_TOKEN, token).commit();
    }

    /**
     * "FCM" or "DPS", sent as the AG of every AiPN command.
     */
    private String platform() {
        return MODE_DPS.equalsIgnoreCase(initMode) ? "DPS" : "FCM";
    }

    /**
     * Subscribes (sub true) or unsubscribes device did, channel 0, for this phone's "sub_token" on
     * the AiPN server, under the app name channelId. Blocks until the server answers, so call it off
     * the main thread. Returns -1 at once when there is no token; otherwise 0, and the handler gets
     * 1002 (with "sub_token", "sub_did", "sub_subKey") or 1001.
     */
    public int subOrUnSub(Context context, Handler handler, String channelId, String did, boolean sub, String subkey, String name) {
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString(SUB_TOKEN, "");
        if (token.length() == 0) {
            PushLog.e(TAG, "subOrUnSub " + did + ": no token");
            return -1;
        }
        AiPNSDK.m_context = context.getApplicationContext();
        AiPNSDK.sub_token = token;
        AiPNSDK.AG_Name = platform();
        AiPNSDK.g_APPName = channelId;
        AiPNSDK aipn = AiPNSDK.getInstance();
        aipn.initSPSSDK();
        aipn.subOrUnSub(handler, did, subkey, sub, 0, name);
        return 0;
    }

    /**
     * Switches push on at the AiPN server for token, sent as platform ("FCM" or "DPS") and app.
     * Blocks; the result is the server's RET as an Integer (1 ok, negative failed), whatever
     * variable T the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    public <T> T enablePush(String platform, String app, String token, String did) {
        AiPNSDK aipn = AiPNSDK.getInstance();
        aipn.initSPSSDK();
        Integer ret = aipn.enablePush(platform, app, token, did, true, 0);
        PushLog.d(TAG, "enablePush " + did + " ret=" + ret);
        return (T) ret;
    }

    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
