package com.solvitix.urmet;

import static com.solvitix.urmet.StandInHome.app;
import static com.solvitix.urmet.StandInHome.await;
import static com.solvitix.urmet.StandInHome.openFromHome;
import static com.solvitix.urmet.StandInHome.row;
import static com.solvitix.urmet.StandInHome.saveDevice;
import static com.solvitix.urmet.StandInHome.settle;
import static com.solvitix.urmet.StandInHome.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvedor.MyFirebaseMessagingService;
import com.solvitix.urmet.activity.AboutUsActivity;
import com.solvitix.urmet.activity.CallMobileActivity;
import com.solvitix.urmet.activity.DeviceInfoActivity;
import com.solvitix.urmet.activity.DoorbellLiveActivity;
import com.solvitix.urmet.activity.DownloadActivity;
import com.solvitix.urmet.activity.LiveViewMoreActivity;
import com.solvitix.urmet.activity.MainActivity;
import com.solvitix.urmet.activity.PushMessageActivity;
import com.solvitix.urmet.activity.StartPageActivity;
import com.solvitix.urmet.activity.WelcomeActivity;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.PushVO;
import com.welteren.gcd10000.core.global.ConstantsCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric from the launcher, with the stand-in camera running and three
 * saved devices (one online, one offline, one Wi-Fi NVR kit), goes through the splash, the privacy
 * page, Home (and a device's menu), Album, My, About and the message history, and saves a PNG of
 * each screen in target/screens (or -Dscreens.dir). Not part of the normal test run (its name does
 * not end in Test); run it with
 *
 *     mvn -q test -Dtest=ScreensTour
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ScreensTour {
    private static final String CAM = "URMC-000301-TOURA";
    private static final String CAM_PWD = "cam12345";
    private static final String GONE = "URMC-000399-TOURZ";
    private static final String KIT = "JA0000301";
    private static final String BELL = "URMD-000302-TOURB";
    private static final String BELL_PWD = "bell1234";
    private static final String NVR = "URMN-000303-TOURN";
    private static final String NVR_PWD = "nvr12345";

    private StandInHome home;
    private ActivityController<MainActivity> mainController;
    private File dir;
    private int shots;

    @Before
    public void setUp() throws Exception {
        home = new StandInHome(CAM + "=admin," + CAM_PWD + ",camera,1", KIT + "=admin,,recorder,4",
                BELL + "=admin," + BELL_PWD + ",doorbell,1", NVR + "=admin," + NVR_PWD + ",recorder,4");
        dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
        home.stop();
    }

    @Test
    public void tour() throws Exception {
        saveDevice(CAM, "Garden", CAM_PWD, 3);
        saveDevice(GONE, "Garage", "pwd12345", 2);
        saveDevice(KIT, "Shop NVR", "", 1);
        // a picture taken earlier, for the Album tab, and a message for the history
        new File(ConstantsCore.SCREENSHOT_DIR).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(ConstantsCore.SCREENSHOT_DIR, CAM + "_1767261600000.jpg"))) {
            out.write(new byte[]{1, 2, 3});
        }
        DBManager.addPush(app(), new PushVO("1", CAM, "0", "2026-01-01 10:00:00"));

        // the launcher starts the splash
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
        shoot(splash, "splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // first start: the privacy policy, accepted
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        shoot(welcome, "privacy-policy");
        tap(welcome.findViewById(R.id.cb_agree));
        tap(welcome.findViewById(R.id.btn_ok));

        // Home, once the stand-in has answered for every device
        next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainController.get();
        ListView list = main.findViewById(R.id.lv_device_info);
        assertTrue(await(() -> main.getString(R.string.online).equals(status(list, "Garden"))
                && main.getString(R.string.offline).equals(status(list, "Garage"))
                && main.getString(R.string.online).equals(status(list, "Shop NVR"))));
        shoot(main, "home");

        // a device's "more" menu
        tap(row(list, R.id.tv_device_name, "Garden").findViewById(R.id.iv_more_set));
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertNotNull(menu);
        shoot(main, "home-device-menu", menu.getContentView().getRootView());
        menu.dismiss();
        settle();

        tap(main.findViewById(R.id.ll_tab_album));
        ListView album = main.findViewById(R.id.lv_album_device);
        assertTrue(await(() -> album.getChildCount() > 0));
        shoot(main, "album");

        tap(main.findViewById(R.id.ll_tab_my));
        shoot(main, "my");

        tap(main.findViewById(R.id.ll_about_us));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());
        shoot(Robolectric.buildActivity(AboutUsActivity.class, next).setup().get(), "about-us");

        tap(main.findViewById(R.id.ll_push_message));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(PushMessageActivity.class.getName(), next.getComponent().getClassName());
        shoot(Robolectric.buildActivity(PushMessageActivity.class, next).setup().get(), "push-messages");
    }

    /**
     * Live and playback of a camera (with its PTZ pad and preset keypad) and of a recorder, the
     * download screen's two lists, a doorbell's live and playback, and the call screen a doorbell
     * push opens.
     */
    @Test
    public void liveScreens() throws Exception {
        StandInHome.acceptPrivacyPolicy();
        saveDevice(CAM, "Garden", CAM_PWD, 1);
        saveDevice(NVR, "Shop", NVR_PWD, 2);
        saveDevice(BELL, "Front door", BELL_PWD, 3);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();

        ActivityController<DeviceInfoActivity> cameraScreen = openFromHome(main, "Garden", DeviceInfoActivity.class);
        Activity camera = cameraScreen.get();
        shoot(camera, "camera-live");
        tap(camera.findViewById(R.id.vp_frag_container).findViewById(R.id.ll_ptz));
        shoot(camera, "camera-ptz");
        tap(camera.findViewById(R.id.iv_ptz_preset));
        shoot(camera, "camera-preset-keypad");
        tap(camera.findViewById(R.id.iv_ptz_close));
        tap(camera.findViewById(R.id.ll_playback));
        shoot(camera, "camera-playback");
        tap(camera.findViewById(R.id.ll_download));
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DownloadActivity> downloadScreen = Robolectric.buildActivity(DownloadActivity.class, next).setup();
        Activity download = downloadScreen.get();
        ListView files = download.findViewById(R.id.lv_playback_list);
        assertTrue(await(() -> files.getCount() > files.getHeaderViewsCount() + files.getFooterViewsCount()));
        shoot(download, "download-videos");
        tap(download.findViewById(R.id.ll_photo));
        assertTrue(await(() -> files.getCount() > files.getHeaderViewsCount() + files.getFooterViewsCount()));
        shoot(download, "download-photos");
        leave(downloadScreen);
        leave(cameraScreen);

        ActivityController<LiveViewMoreActivity> recorderScreen = openFromHome(main, "Shop", LiveViewMoreActivity.class);
        Activity recorder = recorderScreen.get();
        shoot(recorder, "recorder-live");
        tap(recorder.findViewById(R.id.ll_playback));
        shoot(recorder, "recorder-playback");
        leave(recorderScreen);

        ActivityController<DoorbellLiveActivity> doorbellScreen = openFromHome(main, "Front door", DoorbellLiveActivity.class);
        Activity doorbell = doorbellScreen.get();
        shoot(doorbell, "doorbell-live");
        tap(doorbell.findViewById(R.id.iv_relay));
        shoot(doorbell, "doorbell-relays");
        tap(doorbell.findViewById(R.id.iv_relay_close));
        tap(doorbell.findViewById(R.id.ll_playback));
        shoot(doorbell, "doorbell-playback");
        leave(doorbellScreen);

        // a doorbell call, as the push service gets it, and the notification's tap
        JSONObject call = new JSONObject().put("PushType", "01").put("MSGID", BELL + "_1767261600")
                .put("Time", "2026-01-01 10:00:00");
        Intent fcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "tour-call")
                .putExtra("from", "123456789012").putExtra("title", "Doorbell call")
                .putExtra("payload", Base64.encodeToString(call.toString().getBytes(), Base64.NO_WRAP));
        Robolectric.setupService(MyFirebaseMessagingService.class).handleIntent(fcm);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(CallMobileActivity.class.getName(), tapped.getComponent().getClassName());
        shoot(Robolectric.buildActivity(CallMobileActivity.class, tapped).setup().get(), "doorbell-call");
    }

    /** Goes back from the screen as a user does, and lets it end. */
    private static void leave(ActivityController<? extends Activity> screen) {
        screen.get().onBackPressed();
        settle();
        screen.pause().stop().destroy();
    }

    private static String status(ListView list, String name) {
        View row = row(list, R.id.tv_device_name, name);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_device_online)).getText().toString();
    }

    /**
     * Draws the activity's window, and any pop-up windows over it at their places, into a PNG
     * named NN-name.png.
     */
    private void shoot(Activity activity, String name, View... popups) throws IOException {
        settle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (View popup : popups) {
            int[] at = new int[2];
            popup.getLocationOnScreen(at);
            int save = canvas.save();
            canvas.translate(at[0], at[1]);
            popup.draw(canvas);
            canvas.restoreToCount(save);
        }
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
