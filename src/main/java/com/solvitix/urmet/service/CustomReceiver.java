/*
 * Opens the call screen when the screen turns on, using a NotificationVO carried as a parcelable
 * extra in the broadcast; a screen-off broadcast does nothing.
 */
package com.solvitix.urmet.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvitix.urmet.activity.CallMobileActivity;
import com.solvitix.urmet.entity.NotificationVO;
import com.solvitix.urmet.utils.MyLog;

/**
 * 屏幕点亮时打开呼叫界面
 */
public class CustomReceiver extends BroadcastReceiver {
    private final static String TAG =CustomReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("android.intent.action.SCREEN_ON")){
            MyLog.d(TAG, "onReceive: 收到广播 android.intent.action.SCREEN_ON");
            // 获取通知数据结构数据
            NotificationVO notificationVO = intent.getParcelableExtra("notificationVO");
            // A broadcast without the VO is ignored, so only intents that carry it start a call
            // screen.
            if(notificationVO==null) return;

            Intent i = new Intent(context, CallMobileActivity.class);
            i.putExtra("DID",notificationVO.getDid());
            i.putExtra("type",notificationVO.getType());
            i.putExtra("pushType",notificationVO.getPushType());
            i.putExtra("channel", "0");
            i.putExtra("time",notificationVO.getDate());
            i.putExtra("content",notificationVO.getContent());
            i.putExtra("notificationVO",notificationVO);
            // Needed because the activity is started from a receiver context rather than from an
            // activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        }else if(intent.getAction().equals("android.intent.action.SCREEN_OFF")){

        }
    }
}
