/*
 * Turns an incoming push Intent into a NotificationVO, records it as a push row with a running
 * badge count, and separately posts a system notification that opens a call, live-view or device
 * screen. customNotification decodes the Base64 payload and hands it to ipcNotification, which
 * parses either a JSON payload or a '#'-separated one into device id, name, date, type code and
 * display text. The caller then passes the returned VO to operateNotification, which builds the
 * PendingIntent and channel, may download a preview image through getBitmap, and posts under the
 * VO's notify id. One instance is shared through getInstance, with its context and account id.
 */
package com.solvitix.urmet.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.solvitix.urmet.R;
import com.solvitix.urmet.activity.CallMobileActivity;
import com.solvitix.urmet.activity.DeviceInfoActivity;
import com.solvitix.urmet.activity.DoorbellLiveActivity;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.FileVO;
import com.solvitix.urmet.entity.NotificationVO;
import com.solvitix.urmet.entity.PageVO;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.DateConvertUtils;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.BadgeCountUtils;
import com.welteren.core.utils.Base64Util;
import com.welteren.core.utils.PublicFunction;
import com.welteren.gcd10000.core.global.ConstantsCore;
import com.velleno.utils.PushLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class CustomHandler {
    /**
     * Shared instance; it is created on the first getInstance call and then reused.
     */
    private static CustomHandler customHandler;
    private static final String TAG = "com.solvitix.urmet.service.CustomHandler";
    Context context;
    /**
     * Account id read once at construction from the "account" preference, defaulting to "-1"; it
     * scopes the device lookups that resolve a device name.
     */
    String userId;

    public CustomHandler(Context context) {
        this.context = context;
        userId = PreferenceManager.getDefaultSharedPreferences(context).getString("account", "-1");
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static CustomHandler getInstance(Context context) {
        if (customHandler == null) {
            customHandler = new CustomHandler(context);
        }
        return customHandler;
    }

    /**
     * Only parses and records the push (badge plus DB row); posting the visible notification is
     * left to operateNotification with the returned VO, which carries the notify id set here. The
     * id defaults to 10000 when the extra is absent.
     */
    public NotificationVO customNotification(Intent intent) {
        int notifyID = intent.getIntExtra("notifyID", 10000);
        String title = intent.getStringExtra("all");
        String content = intent.getStringExtra("content");
        String payload = intent.getStringExtra("payload");
        String url = intent.getStringExtra("imgUrl");
        // The "payload" extra is Base64 text; its decoded bytes become the string that decides
        // which parsing branch ipcNotification takes.
        NotificationVO notificationVO = ipcNotification(title, content, new String(Base64Util.decode(payload.getBytes())), url);
        // Null comes back when a JSON payload has a MSGID with nothing before its first
        // underscore, or when the JSON branch cannot be parsed.
        if (notificationVO == null) {
            return null;
        }
        notificationVO.setNotifyId(notifyID);
        notification(notificationVO.getDate(), notificationVO.getType(), notificationVO.getDid(), notificationVO.getTitle(),
                notificationVO.getContent());

        return notificationVO;
    }

    /**
     * Takes the JSON branch when the payload is wrapped in braces, the '#' branch when it contains
     * '#', and otherwise returns a VO with type "1" and empty id, name and content.
     */
    private NotificationVO ipcNotification(String all, String content, String newpayload, String url) {
        NotificationVO notificationVO = new NotificationVO();
        // Type "5" is kept only where no branch overwrites it, such as PushType "204" in the JSON
        // branch.
        String type = "5";
        String title = "";
        String date = "";
        String did = "";
        String name = "";
        String contentn = "";
        String pushType = "";

        PushLog.e(TAG, "newpayload = " + newpayload);

        if (newpayload != null && newpayload.startsWith("{") && newpayload.endsWith("}")) {
            try {
                // The title comes from the "all" extra, which must itself be JSON here, so a
                // non-JSON title sends the whole branch to the catch and yields null.
                JSONObject jsonObject = new JSONObject(all);
                title = jsonObject.optString("title");
                if (title != null && title.length() > 0) {
                    // When the title has more than two space-separated words, the last word is
                    // Base64-decoded as the device name; for "a b c" the word "c" is decoded,
                    // while "a b" leaves the name empty.
                    int lastLen = title.split(" ").length;
                    if (lastLen > 2) {
                        String lastStr = title.split(" ")[title.split(" ").length - 1];
                        name = new String(Base64Util.decode(lastStr.getBytes("UTF-8")));
                    }
                }

                JSONObject pushResult = new JSONObject(newpayload);
                pushType = pushResult.optString("PushType");
                String msgCode = pushResult.optString("MSGID");
                date = pushResult.optString("Time");

                if (pushType != null && pushType.length() > 0) {
                    // The device id is the MSGID text before the first underscore, so "ABC123_456"
                    // gives "ABC123"; an empty PushType skips this and leaves the id empty.
                    did = msgCode.split("_")[0];
                    if (did == null || did.length() <= 0) {
                        return null;
                    }

                    // Codes 01, 02 and 03 describe doorbell button 1 and 11, 12 and 13 button 2
                    // (call, hung up, answered); all map to type "9", as do 04 and unknown codes,
                    // while 100 maps to "1".
                    switch (pushType) {
                        case "01":
                            type = "9";
                            contentn = context.getString(R.string.doorbell_call, String.valueOf(1));
                            break;
                        case "02":
                            type = "9";
                            contentn = context.getString(R.string.doorbell_hungup, String.valueOf(1));
                            break;
                        case "03":
                            type = "9";
                            contentn = context.getString(R.string.doorbell_answered, String.valueOf(1));
                            break;
                        case "11":
                            type = "9";
                            contentn = context.getString(R.string.doorbell_call, String.valueOf(2));
                            break;
                        case "12":
                            type = "9";
                            contentn = context.getString(R.string.doorbell_hungup, String.valueOf(2));
                            break;
                        case "13":
                            type = "9";
                            contentn = context.getString(R.string.doorbell_answered, String.valueOf(2));
                            break;
                        case "100":
                            type = "1";
                            contentn = context.getString(R.string.list_push_msg_motion);
                            break;
                        case "204":
                            contentn = context.getString(R.string.list_push_msg_human);
                            break;
                        case "04":
                            type = "9";
                            contentn = context.getString(R.string.doorbell_margin_alarm);
                            break;
                        default:
                            type = "9";
                            break;
                    }
                } else {
                    type = "1";
                }

                // Name lookup order is the local database for this account and id, then the
                // in-memory device list, and finally the raw id itself.
                if (name.length() <= 0) {
                    List<DeviceVO> deviceList = DBManager.findDevices(context, new DeviceVO(userId, did));
                    if (!deviceList.isEmpty()) {
                        name = deviceList.get(0).getName();
                    } else {
                        DeviceVO device = FList.getInstance().getDeviceVOById(did);
                        if (device != null)
                            name = device.getName();
                        else
                            name = did;
                    }
                }

                notificationVO.setType(type);
                notificationVO.setDid(did);
                notificationVO.setDate(date);
                notificationVO.setName(name);
                notificationVO.setUrl(url);
                notificationVO.setTitle(name);
                notificationVO.setContent(contentn);
                notificationVO.setPushType(pushType);
            } catch (Exception e) {
                MyLog.e("CustomeService", e.getMessage(), e);
                return null;
            }
        } else {
            if (newpayload.contains("#")) {
                // Fields are read by position: index 1 holds a prefixed timestamp, index 2 a
                // "key=id" pair and index 3 a prefixed message code; with four or fewer fields the
                // id stays empty.
                String[] strarr = newpayload.split("#");
                if (strarr.length > 3) {
                    String tmpStr = strarr[2];
                    String[] didArr = tmpStr.split("=");
                    if (didArr.length > 1) {
                        did = didArr[1];
                    }
                }

                List<DeviceVO> deviceList = DBManager.findDevices(context, new DeviceVO(userId, did));
                if (!deviceList.isEmpty()) {
                    name = deviceList.get(0).getName();
                } else {
                    DeviceVO device = FList.getInstance().getDeviceVOById(did);
                    if (device != null)
                        name = device.getName();
                    else
                        name = did;
                }

                String tmpStr = "";
                if (strarr.length >= 2) {
                    tmpStr = strarr[1];
                }

                PushLog.e(TAG, "tmpStr is " + tmpStr);
                // At least 11 characters are needed so that, after dropping the 3-character
                // prefix, 8 remain for the year, month and day.
                if (tmpStr.length() >= 11) {
                    tmpStr = tmpStr.substring(3);
                    tmpStr = tmpStr.replace("T", " ");
                    // After the 'T' becomes a space, the first 8 characters form the date with
                    // dashes; a remainder of " 123456" becomes " 12:34:56", giving the "yyyy-MM-dd
                    // HH:mm:ss" form that savePicture parses later.
                    date = tmpStr.substring(0, 4) + "-" + tmpStr.substring(4, 6) + "-" + tmpStr.substring(6, 8);
                    String time = tmpStr.substring(8);
                    if (tmpStr.length() >= 15) {
                        date += time.substring(0, 3) + ":" + time.substring(3, 5) + ":" + time.substring(5, 7);
                    } else {
                        date += time;
                    }
                }

                PushLog.e(TAG, "date is " + date);

                tmpStr = "";
                if (strarr.length >= 4) {
                    tmpStr = strarr[3];
                }
                // The code after a 3-character prefix is parsed, so "abc204" gives 204; text that
                // is too short or not numeric leaves -1, which falls to the type "1" motion case.
                int msgType = -1;
                if (tmpStr.length() > 3) {
                    try {
                        msgType = Integer.valueOf(tmpStr.substring(3));
                    } catch (NumberFormatException e) {
                        PushLog.e(TAG, e.toString());
                    }
                }
                // Each known code sets both the type and the localized text; code 205 switches to
                // the unknown-person text when the raw content mentions it.
                if (msgType == 204) {
                    type = "5";
                    contentn = context.getString(R.string.list_push_msg_human);
                } else if (msgType == 100) {
                    type = "4";
                    contentn = context.getString(R.string.list_push_msg_motion);
                } else if (msgType == 206) {
                    type = "6";
                    contentn = context.getString(R.string.list_push_msg_black_list);
                } else if (msgType == 702) {
                    type = "10";
                    contentn = context.getString(R.string.lu_msg_type_key_call);
                } else if (msgType == 205) {
                    type = "7";
                    contentn = context.getString(R.string.list_push_msg_abnormal_body);
                    if (content != null && content.contains("Unknown person")) {
                        contentn = context.getString(R.string.list_push_msg_unknown_person);
                    }
                } else if (msgType == 104) {
                    type = "11";
                    contentn = context.getString(R.string.lu_msg_type_burglar_alarms);
                } else {
                    type = "1";
                    contentn = context.getString(R.string.list_push_msg_motion);
                }

                // A "[param=...]" tag in the raw content adds its value in front of the text, plus
                // the six characters before the content's last character at the end; content "x
                // [param=P] (123456)" gives "P <text> 123456".
                int start = content != null ? content.indexOf("[param=") : -1;
                if (start > -1) {
                    int end = content.indexOf("]", start + 7);
                    if (end > -1) {
                        String param = content.substring(start + 7, end);
                        contentn = param + " " + contentn + " " + content.substring(content.length() - 7, content.length() - 1);
                    }
                }
            } else {
                type = "1";
            }

            notificationVO.setDid(did);
            notificationVO.setTitle(name);
            notificationVO.setContent(contentn);
            notificationVO.setType(type);
            notificationVO.setDate(date);
            notificationVO.setName(name);
            notificationVO.setUrl(url);
        }

        return notificationVO;
    }

    /**
     * Badge count is taken from the newest stored push row plus one, and the new row stores that
     * total, so each row carries the running count; an empty table starts at 1. The pushType
     * argument receives the mapped type, not the raw PushType.
     */
    private void notification(String date, String pushType, String did, String title, String content) {
        List<PushVO> pushCounts = DBManager.findBatchPush(context, new PushVO(), new PageVO("time", "desc"), 0, 1);

        int count = 0;
        if (!pushCounts.isEmpty()) {
            count = Integer.parseInt(pushCounts.get(0).getCount());
        }
        BadgeCountUtils.setBadgeCount(context, ++count);
        DBManager.addPush(context, new PushVO(pushType, did, "0", title, date, content, String.valueOf(count)));
    }

    /**
     * Runs on a new thread so resolving and starting the ringtone does not block the caller;
     * failures are only logged.
     */
    public void playSound(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PushLog.e("customService", "-----22-----初始化铃声----------");
                    // Builds an android.resource URI pointing at the bundled doorbell sound; the
                    // same URI is used as the call channel sound in operateNotification.
                    Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + "raw" + "/" + R.raw.doorbell_sound);
                    final Ringtone rt = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
                    if (!rt.isPlaying()) {
                        PushLog.e("customService", "----22----------播放铃声---------------" + rt.isPlaying());
                        rt.play();
                    }
                } catch (Exception e) {
                    PushLog.e("CustomService", e.toString());
                }
            }
        }).start();
    }

    /**
     * Needs a VO from customNotification, since its notify id is both the notification id and the
     * PendingIntent request code.
     */
    public void operateNotification(Context context, NotificationVO notificationVO) {
        int notifyID = notificationVO.getNotifyId();
        String title = notificationVO.getTitle();
        String content = notificationVO.getContent();
        String url = notificationVO.getUrl();
        String date = notificationVO.getDate();
        String did = notificationVO.getDid();
        String pushType = notificationVO.getPushType();
        PushLog.e(TAG, "1111title = " + title + " content = " + content + " url = " + url + " date = " + date + " did = " + did + " pushtype = " + pushType);
       // A null device id stops the method before anything is posted; an empty id still goes on to
       // DeviceInfoActivity.
       if (did == null) return;

        Intent intent = new Intent();
        DeviceVO vo=null;


        vo= FList.getInstance().getDeviceVOById(did);

        intent.putExtra("DID", did);
        intent.putExtra("type", 0);
        intent.putExtra("pushType", pushType);
        intent.putExtra("channel", "0");
        intent.putExtra("time", date);
        intent.putExtra("content", content);

        // Devices whose type is "DB" open the call screen for call pushes (01 or 11) and the live
        // view otherwise; every other device, or an id not in the in-memory list, opens the device
        // info screen.
        if (vo != null && "DB".equals(vo.getDevType())) {
            //如果门铃设备，有来电推送的话该有各种情况，一个呼叫提醒需要给出，然后跳转到呼叫界面

            if ("01".equals(pushType) || "11".equals(pushType)) {
                intent.setClass(context, CallMobileActivity.class);
            } else {
                intent.setClass(context, DoorbellLiveActivity.class);
            }
        } else {
            PushLog.e(TAG, "-----66666---start DeviceInfoActivity");
            intent.setClass(context, DeviceInfoActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi;
        // Above API 30 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added;
        // FLAG_UPDATE_CURRENT makes a repeat with the same notify id replace the earlier extras.
        if (Build.VERSION.SDK_INT > 30) {
            pi = PendingIntent.getActivity(context, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getActivity(context, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.layout_title_push);
        rv.setTextViewText(R.id.tv_title, title);
        rv.setTextViewText(R.id.tv_content, date + " " + content);
        // Launcher icon is the default large icon; it is replaced by the downloaded picture only
        // when a URL is present.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        if (url != null && url.length() > 0) {
            bitmap = getBitmap(url, did, date);
            rv.setImageViewBitmap(R.id.iv_push_msg, bitmap);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel=null;
            PushLog.e(TAG,"--22--pushtype = " + pushType);
            if (vo != null) {
                PushLog.e(TAG,vo.getDid() + " getDevType = " + vo.getDevType());
            }
            // Both branches create a high-importance channel with the same id; only doorbell call
            // pushes also attach the doorbell sound with alarm usage.
            if (vo != null&&vo.getDevType()!=null&& "DB".equals(vo.getDevType())) {

                channel = new NotificationChannel(
                        Utils.notifyChannelID(),
                        Utils.notifyChannelID(),
                        NotificationManager.IMPORTANCE_HIGH);
                if ("01".equals(pushType)|| "11".equals(pushType)) {

                    PushLog.e(TAG, "config dobell sound");
                    Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + "raw" + "/" + R.raw.doorbell_sound);
                    AudioAttributes att = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build();

                    channel.setSound(soundUri, att);
                }
            }else{
                channel = new NotificationChannel(
                        Utils.notifyChannelID(),
                        Utils.notifyChannelID(),
                        NotificationManager.IMPORTANCE_HIGH);
                PushLog.e(TAG, "push not dobell.....");

            }

            manager.createNotificationChannel(channel);

            // The same PendingIntent serves as the tap action and as the full-screen intent, so a
            // high-priority doorbell push can bring the chosen screen forward directly.
            Notification.Builder builder = new Notification.Builder(context, channel.getId())
                    .setContentIntent(pi)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(date + " " + content)
                    .setCustomContentView(rv)
                    .setCustomBigContentView(rv)
                    .setLargeIcon(bitmap)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setFullScreenIntent(pi, true);

            n = builder.build();
        } else {
            PushLog.e(TAG, "is less thean api 26, android 8.....");
            // Before API 26 there are no channels and no custom views, so only the title, text,
            // large icon and tap intent are set.
            n = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(date + " " + content)
                    .setLargeIcon(bitmap)
                    .setOnlyAlertOnce(true)
                    .setDefaults(8)
                    .setContentIntent(pi)
                    .build();
        }
        manager.notify(notifyID, n);
    }

    /**
     * Downloads the image over GET with a 5-second read timeout into a cache file named by the
     * current time in milliseconds, decodes it, and stores a copy through savePicture. On a bad
     * URL or I/O error it logs and returns whatever bitmap it holds, which is null when the
     * download failed.
     */
    private Bitmap getBitmap(String url, String did, String date) {
        Bitmap bitmap = null;
        try {
            URL pictureUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) pictureUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(5 * 1000);
            connection.setDoInput(true);
            File popupFile = new File(Utils.g_CACHE_PATH, String.valueOf(System.currentTimeMillis()));
            FileOutputStream out = new FileOutputStream(popupFile);
            InputStream inputStream = null;
            try {
                inputStream = connection.getInputStream();
                PushLog.e(TAG, "run: path---" + popupFile.getAbsolutePath());
                byte[] buffer = new byte[2048];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } finally {
                    out.close();
                    connection.disconnect();
                }
            }

            bitmap = BitmapFactory.decodeFile(popupFile.getAbsolutePath());
            savePicture(bitmap, did, date);
        } catch (MalformedURLException e) {
            PushLog.e(TAG, e.toString());
        } catch (IOException e) {
            PushLog.e(TAG, e.toString());
        }
        return bitmap;
    }

    /**
     * Saves the picture under "<id>_<epoch ms>.png" in the screenshot directory and records the
     * path with a file row for the device.
     */
    private void savePicture(Bitmap bitmap, String did, String date) {

        PushLog.e(TAG, "did = " + did + " data = " + date);
        // The date must match "yyyy-MM-dd HH:mm:ss", the form the '#' branch builds when the
        // timestamp carries a time part.
        long timestamp = DateConvertUtils.convertStrByDate(date, "yyyy-MM-dd HH:mm:ss").getTime();
        String fileName = did + "_" + timestamp + ".png";
        String filePath = ConstantsCore.SCREENSHOT_DIR + fileName;
        PublicFunction.saveImageToGallery(context, bitmap, ConstantsCore.SCREENSHOT_DIR, fileName);

        DBManager.addFileInfo(context, new FileVO(did, filePath, Integer.valueOf(0)));
    }
}
