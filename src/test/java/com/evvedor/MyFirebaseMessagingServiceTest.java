/*
 * Feeds MyFirebaseMessagingService data messages built the way FCM delivers them, then checks what
 * the service leaves behind: pushes stored through DBManager, the badge count in default
 * preferences, pictures stored as FileVO records, and the notification posted on the push channel.
 * setUp clears the static CustomHandler so it is rebuilt with the new test application, creates
 * the push channel that notifications are checked against, and starts the service. Each test first
 * puts the sending device in FList and then calls handleIntent. It checks the results through
 * newestPush and onlyNotification, and both of these also assert that exactly one item exists.
 */
package com.evvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.solvitix.urmet.R;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.PageVO;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.service.CustomHandler;
import com.solvitix.urmet.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import com.solvitix.urmet.entity.FileVO;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Context context;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // CustomHandler keeps the context it was first built with; each test has a new application
        Field handler = CustomHandler.class.getDeclaredField("customHandler");
        // The field is private and static, so reflection opens it and sets it to null with no
        // instance.
        handler.setAccessible(true);
        handler.set(null, null);
        // the push channel, as MyApplication.createPushChannel makes it
        NotificationChannel channel = new NotificationChannel(Utils.notifyChannelID(), Utils.notifyChannelID(),
                NotificationManager.IMPORTANCE_HIGH);
        // This is the raw sound resource that the doorbell test later compares with the sound of
        // the notification's channel.
        channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + R.raw.doorbell_sound),
                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM).build());
        // Created before the service starts, because the posted notification is checked against
        // this channel's ID and sound.
        notificationManager().createNotificationChannel(channel);
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void addDevice(String did, String devType, String name) {
        // The tests expect the notification title to be this name, so the device must be in FList
        // before handleIntent runs.
        DeviceVO device = new DeviceVO("-1", did);
        device.setDevType(devType);
        device.setName(name);
        FList.getInstance().put(device);
    }

    /**
     * A data message the way FCM delivers it to the service: the RECEIVE intent with the data
     * keys as extras, the device's Base64 payload under "payload".
     */
    private Intent fcmIntent(String messageId, String payload, String body, String title) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("google.message_id", messageId);
        intent.putExtra("from", "123456789012");
        intent.putExtra("priority", "high");
        // Encoded without line wrapping, so the payload extra stays a single line of Base64.
        intent.putExtra("payload", Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP));
        intent.putExtra("body", body);
        intent.putExtra("title", title);
        return intent;
    }

    private Notification onlyNotification() {
        // Fails unless exactly one notification was posted, so both a missing post and a repeated
        // post are caught.
        ShadowNotificationManager shadow = shadowOf(notificationManager());
        List<Notification> posted = shadow.getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private PushVO newestPush() {
        // Sorted newest first by "time" and limited to the first page of size 1. The size check
        // fails if nothing was stored.
        List<PushVO> pushes = DBManager.findBatchPush(context, new PushVO(), new PageVO("time", "desc"), 0, 1);
        assertEquals(1, pushes.size());
        return pushes.get(0);
    }

    @Test
    public void doorbellCallStoresThePushRaisesTheBadgeAndOpensTheCallScreen() throws Exception {
        String did = "URM-000321-KLMNO";
        addDevice(did, "DB", "Front door");
        JSONObject payload = new JSONObject();
        payload.put("PushType", "01");
        payload.put("MSGID", did + "_1714558830");
        payload.put("Time", "2024-05-01 10:20:30");
        // The title sent with a call carries the device name, Base64-encoded, after the words
        // "Doorbell call ".
        String name = Base64.encodeToString("Front door".getBytes(), Base64.NO_WRAP);

        service.handleIntent(fcmIntent("m-call-1", payload.toString(), "Doorbell call", "Doorbell call " + name));

        PushVO push = newestPush();
        assertEquals(did, push.getDid());
        assertEquals("2024-05-01 10:20:30", push.getTime());
        assertEquals("1", push.getCount());
        // the badge, which BadgeCountUtils keeps as "badgeCount"
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("badgeCount", 0));

        Notification notification = onlyNotification();
        assertEquals(Utils.notifyChannelID(), notification.getChannelId());
        // The sound is set on the channel, not on the notification, so it is read back from the
        // channel the notification names.
        assertEquals(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + R.raw.doorbell_sound),
                notificationManager().getNotificationChannel(notification.getChannelId()).getSound());
        assertEquals("Front door", notification.extras.getString(Notification.EXTRA_TITLE));
        // The text is the push time, a space, and the doorbell_call string filled with the same
        // count "1" that was stored with the push.
        assertEquals("2024-05-01 10:20:30 " + context.getString(R.string.doorbell_call, "1"),
                notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the intent wrapped by the PendingIntent, so the tap's target screen
        // and extras can be checked.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.solvitix.urmet.activity.CallMobileActivity", tap.getComponent().getClassName());
        assertEquals(did, tap.getStringExtra("DID"));
        assertEquals("01", tap.getStringExtra("pushType"));
        // The PendingIntent must start an activity, not a service or a broadcast.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
    }

    @Test
    public void pictureOfAPushIsStoredUnderItsPath() throws Exception {
        String did = "IPC-000655-PQRSU";
        addDevice(did, "IPC", "Porch");
        // Port 0 lets the system pick a free port on loopback; the port is read back below to
        // build the SPS extra.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/alarm.png", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // Serves a real 4 x 4 PNG, so whatever is stored is a decodable image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Intent intent = fcmIntent("m-alarm-2", "P2P#TIM20240501T102030#DID=" + did + "#TYP100", "Motion alarm", "Alarm");
            // DLInfo is "SP" followed by host:port, and FileName matches the context path served
            // above.
            intent.putExtra("SPS", "{\"DLInfo\":\"SP" + server.getAddress().getHostString() + ":"
                    + server.getAddress().getPort() + "\",\"FileName\":\"alarm.png\"}");
            service.handleIntent(intent);
        } finally {
            // The server stops as soon as handleIntent returns, so the check below passes only if
            // the picture was fetched before then.
            server.stop(0);
        }

        // Reads up to ten FileVO records for this device, starting at the first. Exactly one must
        // exist, and its path must be a real file.
        List<FileVO> pictures = DBManager.findBatchFileInfo(context, new FileVO(did, 0), 0, 10);
        assertEquals(1, pictures.size());
        assertTrue(new File(pictures.get(0).getPath()).isFile());
    }

    @Test
    public void cameraAlarmOpensDeviceInfo() throws Exception {
        String did = "IPC-000654-PQRST";
        addDevice(did, "IPC", "Garden");
        // camera alarms carry '#' fields: time, "DID=<did>", alarm type (100 motion)
        String payload = "P2P#TIM20240501T102030#DID=" + did + "#TYP100";

        service.handleIntent(fcmIntent("m-alarm-1", payload, "Motion alarm", "Alarm"));

        PushVO push = newestPush();
        assertEquals(did, push.getDid());
        assertEquals("4", push.getType());

        Notification notification = onlyNotification();
        assertEquals("Garden", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping a camera alarm opens DeviceInfoActivity with the DID, while a doorbell call
        // opens CallMobileActivity.
        assertEquals("com.solvitix.urmet.activity.DeviceInfoActivity", tap.getComponent().getClassName());
        assertEquals(did, tap.getStringExtra("DID"));
    }

    @Test
    public void alarmWhosePictureCannotBeFetchedIsStillShown() throws Exception {
        String did = "IPC-000656-PQRSV";
        addDevice(did, "IPC", "Yard");
        Intent intent = fcmIntent("m-alarm-3", "P2P#TIM20240501T102030#DID=" + did + "#TYP100", "Motion alarm", "Alarm");
        // An SPS value that is not JSON must not stop the notification from being posted.
        intent.putExtra("SPS", "not json");

        service.handleIntent(intent);

        // onlyNotification also checks that the failed fetch led to exactly one post.
        assertEquals("Yard", onlyNotification().extras.getString(Notification.EXTRA_TITLE));
    }
}
