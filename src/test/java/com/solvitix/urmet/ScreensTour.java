package com.solvitix.urmet;

import static com.solvitix.urmet.StandInHome.app;
import static com.solvitix.urmet.StandInHome.await;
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.solvitix.urmet.activity.AboutUsActivity;
import com.solvitix.urmet.activity.DeviceDisplayActivity;
import com.solvitix.urmet.activity.MainActivity;
import com.solvitix.urmet.activity.PushMessageActivity;
import com.solvitix.urmet.activity.StartPageActivity;
import com.solvitix.urmet.activity.WelcomeActivity;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.jagles.JA_DeviceModifyPasswordActivity;
import com.solvitix.urmet.jagles.JA_GatewayChannelSettingActivityV2;
import com.solvitix.urmet.jagles.JA_GatewaySettingActivityV2;
import com.solvitix.urmet.jagles.JA_SettingItemRecyclerAdapter;
import com.solvitix.urmet.jagles.JA_TimeZoneActivity;
import com.welteren.gcd10000.core.global.ConstantsCore;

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
import java.util.List;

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

    /** The Wi-Fi NVR kit's player (live and playback), its settings and their pages, from Home. */
    @Test
    public void wifiKitScreens() throws Exception {
        StandInHome.acceptPrivacyPolicy();
        StandInHome.wifiNetwork();
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        saveDevice(KIT, "Shop NVR", "", 1);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ListView list = main.findViewById(R.id.lv_device_info);
        assertTrue(await(() -> main.getString(R.string.online).equals(status(list, "Shop NVR"))));

        tap(row(list, R.id.tv_device_name, "Shop NVR").findViewById(R.id.ll_more_camera));
        ActivityController<DeviceDisplayActivity> player = Robolectric.buildActivity(DeviceDisplayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        DeviceDisplayActivity display = player.get();
        assertTrue(await(() -> display.mJAGlDisplay.getRender().getFrameWidth(0) > 0));
        shoot(display, "kit-live");
        tap(display.findViewById(R.id.display_bottom_action_three_ll));
        TextView total = display.findViewById(R.id.display_current_record_time_tv);
        assertTrue(await(() -> total.getText().length() > 0));
        shoot(display, "kit-playback");
        player.pause().stop().destroy();

        tap(row(list, R.id.tv_device_name, "Shop NVR").findViewById(R.id.ll_setting));
        JA_GatewaySettingActivityV2 settings = Robolectric.buildActivity(JA_GatewaySettingActivityV2.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = settings.findViewById(R.id.recycler_view);
        assertTrue(await(() -> rows.getAdapter().getItemCount() > 5));
        shoot(settings, "kit-settings");
        tap(settingRow(settings, app().getString(SrcStringManager.SRC_setting_password_module)).findViewById(R.id.item_title_tv));
        tap(settingRow(settings, app().getString(SrcStringManager.SRC_devicesetting_time_set)).findViewById(R.id.item_title_tv));
        shoot(settings, "kit-settings-time-password");
        tap(settingRow(settings, app().getString(SrcStringManager.SRC_password)).findViewById(R.id.item_bg_ll));
        shoot(Robolectric.buildActivity(JA_DeviceModifyPasswordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get(), "kit-password");
        tap(settingRow(settings, app().getString(SrcStringManager.SRC_setting_select_time)).findViewById(R.id.item_bg_ll));
        shoot(Robolectric.buildActivity(JA_TimeZoneActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get(), "kit-time-zone");
        tap(settingRow(settings, app().getString(SrcStringManager.SRC_channel_choose)).findViewById(R.id.item_title_tv));
        tap(settingRow(settings, "Channel1").findViewById(R.id.item_bg_ll));
        JA_GatewayChannelSettingActivityV2 camera = Robolectric.buildActivity(JA_GatewayChannelSettingActivityV2.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView cameraRows = camera.findViewById(R.id.recycler_view);
        assertTrue(await(() -> cameraRows.getAdapter() != null && cameraRows.getAdapter().getItemCount() > 5));
        shoot(camera, "kit-camera-settings");
    }

    /** The settings row titled title, scrolled into view. */
    private static View settingRow(Activity settings, String title) {
        RecyclerView rows = settings.findViewById(R.id.recycler_view);
        List<SettingItemInfo> data = ((JA_SettingItemRecyclerAdapter) rows.getAdapter()).getData();
        int position = 0;
        while (!title.equals(data.get(position).getTitle())) {
            position++;
        }
        rows.scrollToPosition(position);
        settle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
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
