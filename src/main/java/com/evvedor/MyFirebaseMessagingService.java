/*
 * Receives Firebase Cloud Messaging callbacks and turns data messages into local notifications. A
 * refreshed token is saved under "sub_token" in the default shared preferences. A data message's
 * map is turned into its "{key=value, ...}" text, and plain substring searches pull out priority,
 * title, payload, body and SPS. Those values are put into a JSON string and an Intent with an
 * image URL built from the SPS JSON, and the Intent is handed to the CustomHandler singleton to
 * build and post the notification. Each stage catches and logs its own exceptions, so a bad
 * message is dropped without throwing out of the service callback.
 */
package com.evvedor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.solvitix.urmet.service.CustomHandler;
import com.solvitix.urmet.utils.MyLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    private static final String CHANNEL_ID_FCM_NORMAL = "com.evvedor";

    /**
     * Called when the FCM server deleted pending messages; only logged.
     */
    @Override
    public void onDeletedMessages() {
        MyLog.e(TAG,"onMessageReceived: start received Fcm MessageSent");
    }

    /**
     * Called when an upstream message has been sent; only logged.
     */
    @Override
    public void onMessageSent(String s) {
        MyLog.e(TAG,"onMessageReceived: start received Fcm MessageSent="+s);
    }

    /**
     * get the new token,save it to local cache
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        MyLog.e(TAG,"onNewToken: token");
        // An empty token is ignored, which leaves any earlier stored token in place; apply()
        // writes the value asynchronously.
        if(!TextUtils.isEmpty(s)) {
            SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putString("sub_token",s).apply();
        }
    }

    /**
     * when fcm sends a message, parse the received data and show it as a notification
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        MyLog.e(TAG,"onMessageReceived: start received Fcm origPriority="+remoteMessage.getOriginalPriority());
        // Only messages that carry a data payload are processed; a message without one is just
        // logged.
        if (remoteMessage.getData().size() > 0) {
            MyLog.e(TAG, "Message data payload: " + remoteMessage.getData());
            try{
                // Parsing works on the map's toString form, for example "{priority=high, body=hi,
                // payload=7}", not on the map entries themselves.
                parseFcmPayloadContentAndSps(remoteMessage.getData().toString());
            }catch (Exception e){
                MyLog.e(TAG,e.toString());
            }

        }
    }



    /**
     * parse the fcm message's content to json format
     * @param content  fcm received content
     */
    private void parseFcmPayloadContentAndSps(String content){
        MyLog.e(TAG,"parseFcmPayloadContentAndSps: "+content);
        try{
            int priorityStart=content.indexOf("priority=");
            String priority="";
            if (priorityStart>-1){
                // If priority is the last entry, no comma follows, so it ends at the closing brace
                // instead.
                int priorityEnd=content.indexOf(",",priorityStart);
                if (priorityEnd==-1){
                    priorityEnd=content.indexOf("}",priorityStart);
                }
                priority=content.substring(priorityStart+"priority=".length(),priorityEnd);
            }
            int titleStart=content.indexOf("title=");
            String title="";
            if (titleStart>-1){
                // title is taken up to the closing brace of the map string
                title=content.substring(titleStart+"title=".length(),content.length()-1);
            }
            // Payload and body have no presence check, unlike priority and title; any
            // StringIndexOutOfBoundsException from substring lands in the catch below, which logs
            // and drops the message.
            int payloadStart=content.indexOf("payload=");
            int payloadEnd=content.indexOf(",",payloadStart);
            if (payloadEnd==-1){
                payloadEnd=content.indexOf("}",payloadStart);
            }
            String payload=content.substring(payloadStart+"payload=".length(),payloadEnd);
            int bodyStart=content.indexOf("body=");
            int bodyEnd=content.indexOf(",",bodyStart);
            if (bodyEnd==-1){
                bodyEnd=content.indexOf("}",bodyStart);
            }
            String body=content.substring(bodyStart+"body=".length(),bodyEnd);
            int spsStart=content.indexOf("SPS=");
            String sps="";
            if (spsStart>-1){
                // The value is cut at the first closing brace and one is re-appended, so a flat
                // object such as SPS={"FileName":"a.jpg"} is kept whole for JSONObject parsing
                // later.
                int spsEnd=content.indexOf("}",spsStart);
                sps=content.substring(spsStart+"SPS=".length(),spsEnd)+"}";
            }
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("priority",priority);
            jsonobject.put("title",title);
            jsonobject.put("payload",payload);
            jsonobject.put("body",body);
            jsonobject.put("sps",sps);
            MyLog.e(TAG,"jsonobject: "+jsonobject);
            // The payload, body and SPS values are passed separately as well as inside the JSON,
            // because getIntentHandler puts them into their own extras.
            receiver(jsonobject.toString(),payload,body,sps);
        }catch (Exception e){
            MyLog.e(TAG,e.toString());
        }
    }


    private void receiver(String recvStr, String payloadStr, String bodyStr, String spsStr){
        MyLog.e(TAG, "recvStr: " + recvStr + " payloadStr: " + payloadStr + " spsStr: " + spsStr);
        try{
            Intent intent =getIntentHandler(recvStr,payloadStr,bodyStr,spsStr);
            // The millisecond clock is cast to int, keeping only its low 32 bits, so the id can be
            // negative but differs for messages received in different milliseconds.
            int notifyId=(int)System.currentTimeMillis();
            intent.putExtra("notifyID",notifyId);
            CustomHandler customHandler= CustomHandler.getInstance(this);
            customHandler.operateNotification(this,customHandler.customNotification(intent));
        }catch (Exception e){
            MyLog.e(TAG,e.toString());
        }
    }


    PowerManager.WakeLock wl;

    /**
     * Builds the Intent with the body, payload and full JSON as extras; imgUrl stays "" when SPS
     * is empty or lacks a FileName or a "P" separator.
     */
    private Intent getIntentHandler(String recvStr, String payloadStr, String bodyStr, String spsStr){
        Intent intent=new Intent();
        intent.setAction("com.torbemex.ppcs_api.PUSH_SUCCESS");
        intent.putExtra("content",bodyStr);
        intent.putExtra("payload",payloadStr);
        intent.putExtra("all",recvStr);
        try{
            MyLog.i(TAG,"recvStr:"+recvStr);
            JSONObject contentObj;
            String imgUrl = "";
            if(spsStr!=null && spsStr.length() > 0){
                // If SPS is not valid JSON, the imgUrl extra below is never set and the intent
                // carries no image.
                contentObj = new JSONObject(spsStr);
                String dLInfo = contentObj.optString("DLInfo");
                String FileName = contentObj.optString("FileName");

                // the image host follows the "P" separator in DLInfo
                String[] SPlinks = dLInfo.split("P");
                if(FileName != null && FileName.length() > 0){
                    if(SPlinks != null && SPlinks.length > 1){
                        imgUrl = "http://" + SPlinks[1] + "/" + FileName;
                    }
                }
            }

            intent.putExtra("imgUrl",imgUrl);
        }catch (Exception e){
            MyLog.e(TAG,e.toString());
        }
        return intent;
    }
    private void wakeAndUnlock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean screenOn = pm.isScreenOn();
        // A wake lock is only requested when the screen is off; ACQUIRE_CAUSES_WAKEUP makes the
        // acquire turn the screen on.
        if (!screenOn) {
            wl  = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            // Without reference counting, the single release() below frees the lock no matter how
            // often it was acquired; each call also replaces the shared wl field.
            wl.setReferenceCounted(false);
            wl.acquire();
            wl.release();
        }
    }


}
