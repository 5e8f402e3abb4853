package com.torbemex.ppcs_api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velleno.utils.PushLog;

/**
 * Keep-alive timer of the DPS receive loop: ZWDPSService arms it (extra "msg"="timer") before each
 * blocking DPS_RecvNotify and cancels it after. When it fires, ZWDPSService is started again.
 */
public class Alarm_Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("timer".equals(intent.getStringExtra("msg"))) {
            PushLog.d("Alarm_Receiver", "timer: start ZWDPSService");
            Intent service = new Intent();
            service.setAction("com.torbemex.ppcs_api.ZWDPSService.START_SERVICE");
            service.setPackage(context.getPackageName());
            try {
                context.startService(service);
            } catch (IllegalStateException e) {
                PushLog.e("Alarm_Receiver", "startService not allowed: " + e);
            }
        }
    }
}
