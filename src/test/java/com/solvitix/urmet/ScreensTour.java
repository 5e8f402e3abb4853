/*
 * Drives the app's real screens under Robolectric against the devices that StandInHome serves, and
 * saves a numbered picture of each screen. Every test starts from the StandInHome built in setUp,
 * stores devices with saveDevice, and builds Main into mainController so tearDown can end it. From
 * there it moves from screen to screen, building each activity from the intent the previous one
 * started, as read from that activity's shadow. Between steps, await polls until the devices'
 * answers show on screen, so each picture is taken only once its content is in. shoot draws the
 * window, plus any pop-up views passed to it, and numbers the files through the shots counter.
 */
package com.solvitix.urmet;

import static com.solvitix.urmet.StandInHome.app;
import static com.solvitix.urmet.StandInHome.await;
import static com.solvitix.urmet.StandInHome.online;
import static com.solvitix.urmet.StandInHome.openFromHome;
import static com.solvitix.urmet.StandInHome.row;
import static com.solvitix.urmet.StandInHome.saveDevice;
import static com.solvitix.urmet.StandInHome.settle;
import static com.solvitix.urmet.StandInHome.tap;
import static com.solvitix.urmet.StandInHome.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.pojo.SettingItemInfo;
import com.app.jagles.view.JAGLDisplay;
import com.solvitix.urmet.activity.AboutUsActivity;
import com.solvitix.urmet.activity.AlbumActivity;
import com.solvitix.urmet.activity.FullScreenActivity;
import com.solvitix.urmet.activity.ImagesActivity;
import com.solvitix.urmet.activity.DeviceSetActivity;
import com.solvitix.urmet.activity.DeviceSetFragActivity;
import com.solvitix.urmet.activity.AddDevice.DeviceAPConnectActivity;
import com.solvitix.urmet.activity.AddDevice.DeviceAPInfoActivity;
import com.solvitix.urmet.activity.AddDevice.DeviceAddActivity;
import com.solvitix.urmet.activity.AddDevice.DeviceAddSelectActivity;
import com.solvitix.urmet.activity.AddDevice.DeviceAddTypeActivity;
import com.solvitix.urmet.activity.AddDevice.DeviceAddWiFiActivity;
import com.solvitix.urmet.activity.AddDevice.DeviceLANScanActivity;
import com.solvitix.urmet.activity.AddDevice.LuBindingDeviceActivity;
import com.solvitix.urmet.activity.AddDevice.LuInputWiFiInfoActivity;
import com.solvitix.urmet.activity.AddDevice.LuQRCodeConfigWiFiActivity;
import com.solvitix.urmet.activity.DeviceListDIDActivity;
import com.solvitix.urmet.activity.DeviceDisplayActivity;
import com.evvedor.MyFirebaseMessagingService;
import com.solvitix.urmet.activity.CallMobileActivity;
import com.solvitix.urmet.activity.DeviceInfoActivity;
import com.solvitix.urmet.activity.DoorbellLiveActivity;
import com.solvitix.urmet.activity.DownloadActivity;
import com.solvitix.urmet.activity.LiveViewMoreActivity;
import com.solvitix.urmet.activity.MainActivity;
import com.solvitix.urmet.activity.MessageActivity;
import com.solvitix.urmet.activity.PushMessageActivity;
import com.solvitix.urmet.activity.StartPageActivity;
import com.solvitix.urmet.activity.VideoActivity;
import com.solvitix.urmet.activity.WelcomeActivity;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DevListVO;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.jagles.JA_AdjustCoordinateActivity;
import com.solvitix.urmet.jagles.JA_AlarmVoiceCustomActivity;
import com.solvitix.urmet.jagles.JA_AudioVolumeActivity;
import com.solvitix.urmet.jagles.JA_DeviceInfoActivity;
import com.solvitix.urmet.jagles.JA_DeviceModifyPasswordActivity;
import com.solvitix.urmet.jagles.JA_DeviceSettingManagerActivity;
import com.solvitix.urmet.jagles.JA_GatewayChannelSettingActivityV2;
import com.solvitix.urmet.jagles.JA_GatewaySettingActivityV2;
import com.solvitix.urmet.jagles.JA_PIRScheduleActivity;
import com.solvitix.urmet.jagles.JA_PrivacyMaskActivity;
import com.solvitix.urmet.jagles.JA_RecordAlarmVoiceActivity;
import com.solvitix.urmet.jagles.JA_RecordScheduleActivity;
import com.solvitix.urmet.jagles.JA_SettingItemRecyclerAdapter;
import com.solvitix.urmet.jagles.JA_TFCardSettingActivity;
import com.solvitix.urmet.jagles.JA_TimeZoneActivity;
import com.solvitix.urmet.jagles.JA_WorkModeActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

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
    /**
     * Device IDs and passwords; CAM, KIT, BELL and NVR are the ones handed to StandInHome in
     * setUp.
     */
    private static final String CAM = "URMC-000301-TOURA";
    private static final String CAM_PWD = "cam12345";
    /**
     * GONE is not given to StandInHome, so the tour's "Garage" row is expected to read offline.
     */
    private static final String GONE = "URMC-000399-TOURZ";
    private static final String KIT = "JA0000301";
    private static final String BELL = "URMD-000302-TOURB";
    private static final String BELL_PWD = "bell1234";
    private static final String NVR = "URMN-000303-TOURN";
    private static final String NVR_PWD = "nvr12345";

    /**
     * Started in setUp and stopped in tearDown, however the test ended.
     */
    private StandInHome home;
    /**
     * Set by each test that opens Home, so tearDown can take Main through pause, stop and destroy.
     * It stays null when a test fails before that point.
     */
    private ActivityController<MainActivity> mainController;
    private File dir;
    /**
     * Counts the pictures saved by this test. JUnit makes a new instance for each test, so
     * numbering starts again at 01 in every test.
     */
    private int shots;

    @Before
    public void setUp() throws Exception {
        // Each entry is a device ID and "=", then "admin", then the same password the tests pass
        // to saveDevice (empty for the kit), a kind and a count.
        home = new StandInHome(CAM + "=admin," + CAM_PWD + ",camera,1", KIT + "=admin,,recorder,4",
                BELL + "=admin," + BELL_PWD + ",doorbell,1", NVR + "=admin," + NVR_PWD + ",recorder,4");
        // The output folder comes from -Dscreens.dir, or defaults to target/screens under the
        // working directory. mkdirs creates it when missing and leaves an existing folder alone.
        dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        // Null when the test failed before Main was built.
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
        home.stop();
    }

    @Test
    public void tour() throws Exception {
        // Three saved devices: one that is served (Garden), one that is not (Garage), and the kit.
        saveDevice(CAM, "Garden", CAM_PWD, 3);
        saveDevice(GONE, "Garage", "pwd12345", 2);
        saveDevice(KIT, "Shop NVR", "", 1);
        // a picture taken earlier, for the Album tab, and a message for the history
        new File(ConstantsCore.SCREENSHOT_DIR).mkdirs();
        // The file name is the device ID, an underscore and a time in milliseconds. Three bytes
        // are enough here, because the Album check below only waits for a row.
        try (OutputStream out = new FileOutputStream(new File(ConstantsCore.SCREENSHOT_DIR, CAM + "_1767261600000.jpg"))) {
            out.write(new byte[]{1, 2, 3});
        }
        DBManager.addPush(app(), new PushVO("1", CAM, "0", "2026-01-01 10:00:00"));

        // the launcher starts the splash
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launch intent is the one the package manager gives for the app, so the splash starts
        // exactly as the launcher would start it.
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
        shoot(splash, "splash");
        // Moves the main looper's clock on by two seconds so the splash's delayed work runs and
        // starts the next screen, which is read just below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // first start: the privacy policy, accepted
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        shoot(welcome, "privacy-policy");
        // The box is checked before OK is tapped, in the order a user would do it.
        tap(welcome.findViewById(R.id.cb_agree));
        tap(welcome.findViewById(R.id.btn_ok));

        // Home, once the stand-in has answered for every device
        next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept in mainController so that tearDown can end Main.
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainController.get();
        ListView list = main.findViewById(R.id.lv_device_info);
        // Waits until Garden and Shop NVR read online and Garage shows the offline string, so the
        // home picture shows every status.
        assertTrue(await(() -> online(list, "Garden")
                && main.getString(R.string.offline).equals(status(list, "Garage"))
                && online(list, "Shop NVR")));
        shoot(main, "home");

        // a device's "more" menu
        tap(row(list, R.id.tv_device_name, "Garden").findViewById(R.id.iv_more_set));
        // The menu is a PopupWindow, not part of Main's window. It is therefore fetched from the
        // application's shadow and drawn into the picture at its place on screen.
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertNotNull(menu);
        shoot(main, "home-device-menu", menu.getContentView().getRootView());
        // Dismissed and settled before the next tab is tapped, so later pictures have no menu over
        // them.
        menu.dismiss();
        settle();

        tap(main.findViewById(R.id.ll_tab_album));
        ListView album = main.findViewById(R.id.lv_album_device);
        // Waits for at least one album row, which comes from the picture file written above.
        assertTrue(await(() -> album.getChildCount() > 0));
        shoot(main, "album");

        tap(main.findViewById(R.id.ll_tab_my));
        shoot(main, "my");

        tap(main.findViewById(R.id.ll_about_us));
        // Each My row starts an activity. getNextStartedActivity takes that intent off Main's
        // queue, and the activity is built from it.
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());
        shoot(Robolectric.buildActivity(AboutUsActivity.class, next).setup().get(), "about-us");

        tap(main.findViewById(R.id.ll_push_message));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(PushMessageActivity.class.getName(), next.getComponent().getClassName());
        shoot(Robolectric.buildActivity(PushMessageActivity.class, next).setup().get(), "push-messages");
    }

    /**
     * Album (a camera's pictures, delete mode, the picture viewer; a doorbell's picture), videos
     * (list, delete mode, player), the message history (and its delete mode) and a doorbell's event
     * log, reached from Home's Album and My tabs.
     */
    @Test
    public void albumAndMessageScreens() throws Exception {
        // Marks the privacy policy as accepted, so Main can be built directly without the splash
        // and welcome screens.
        StandInHome.acceptPrivacyPolicy();
        saveDevice(CAM, "Garden", CAM_PWD, 2);
        DeviceVO bell = saveDevice(BELL, "Front door", BELL_PWD, 1);
        // "DB" is the type the push service test gives a doorbell. updateDevice writes it back so
        // the stored device carries it.
        bell.setDevType("DB");
        DBManager.updateDevice(app(), bell);
        // Three solid-colour pictures: two for the camera and one for the doorbell. The album
        // therefore lists two devices, and the camera's grid has two cells.
        picture(CAM + "_1767261600000.jpg", Color.rgb(60, 140, 60));
        picture(CAM + "_1767261700000.jpg", Color.rgb(60, 90, 160));
        picture(BELL + "_1767261800000.jpg", Color.rgb(160, 110, 60));
        // A video file for the camera only, so the video list further down holds exactly one
        // device.
        try (OutputStream out = new FileOutputStream(new File(ConstantsCore.SCREENSHOT_DIR, CAM + "_1767261900000.mp4"))) {
            out.write(new byte[]{1, 2, 3});
        }
        DBManager.addPush(app(), new PushVO("1", CAM, "0", "2026-01-01 10:00:00"));
        // A doorbell call is added next to the camera's message, so the history has two rows.
        DBManager.addPush(app(), new PushVO("9", BELL, "0", "Front door", "2026-01-01 11:00:00",
                app().getString(R.string.doorbell_call, "1"), "1"));

        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        tap(main.findViewById(R.id.ll_tab_album));
        ListView devices = main.findViewById(R.id.lv_album_device);
        // Two devices have files in the album folder, so exactly two rows are awaited.
        assertTrue(await(() -> devices.getChildCount() == 2));

        // a camera's pictures, delete mode with one picked, and the viewer
        StandInHome.tapItem(devices, albumRow(devices, CAM));
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shoot(album, "album-pictures");
        GridView grid = album.findViewById(R.id.gv_list_grid);
        // right_operate turns on delete mode, where tapping a cell selects it for the "delete"
        // picture.
        tap(album.findViewById(R.id.right_operate));
        StandInHome.tapItem(grid, 0);
        shoot(album, "album-pictures-delete");
        // Cancel leaves delete mode, so the next tap on a cell opens the viewer.
        tap(album.findViewById(R.id.btn_cancel));
        StandInHome.tapItem(grid, 1);
        // The viewer is a dialog over the album. It is taken as the latest dialog shown and drawn
        // into the picture from its own window.
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        shoot(album, "album-picture-viewer", viewer.getWindow().getDecorView());
        viewer.dismiss();

        // a doorbell's picture opens on its own page
        StandInHome.tapItem(devices, albumRow(devices, BELL));
        AlbumActivity bellAlbum = Robolectric.buildActivity(AlbumActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Unlike the camera's picture, the doorbell's picture starts ImagesActivity, which is read
        // from the album's started intents.
        StandInHome.tapItem((GridView) bellAlbum.findViewById(R.id.gv_list_grid), 0);
        shoot(Robolectric.buildActivity(ImagesActivity.class, shadowOf(bellAlbum).getNextStartedActivity())
                .setup().get(), "album-doorbell-picture");

        // the videos, delete mode, and one played
        tap(main.findViewById(R.id.ll_video));
        assertTrue(await(() -> devices.getChildCount() == 1));
        StandInHome.tapItem(devices, 0);
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shoot(videos, "album-videos");
        tap(videos.findViewById(R.id.right_operate));
        StandInHome.tapItem((GridView) videos.findViewById(R.id.gv_list_grid), 0);
        shoot(videos, "album-videos-delete");
        tap(videos.findViewById(R.id.btn_cancel));
        // After cancel, a tap on the video starts FullScreenActivity, built from the intent that
        // the video screen started.
        StandInHome.tapItem((GridView) videos.findViewById(R.id.gv_list_grid), 0);
        shoot(Robolectric.buildActivity(FullScreenActivity.class, shadowOf(videos).getNextStartedActivity())
                .setup().get(), "album-video-player");

        // the message history and its delete mode
        tap(main.findViewById(R.id.ll_tab_my));
        tap(main.findViewById(R.id.ll_push_message));
        PushMessageActivity messages = Robolectric.buildActivity(PushMessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shoot(messages, "messages");
        tap(messages.findViewById(R.id.right_operate));
        // Selects the row at position 1 while in delete mode, before the picture is taken.
        StandInHome.tapItem((ListView) messages.findViewById(R.id.lv_push_message), 1);
        shoot(messages, "messages-delete");

        // the doorbell's event log, opened as the doorbell's live page opens it
        shoot(Robolectric.buildActivity(MessageActivity.class,
                new Intent(app(), MessageActivity.class).putExtra("DID", BELL)).setup().get(), "doorbell-event-log");
    }

    /** A picture in the album folder, named as the live pages name a snapshot. */
    private static void picture(String name, int color) throws IOException {
        // Creates the album folder in case no earlier step has made it.
        new File(ConstantsCore.SCREENSHOT_DIR).mkdirs();
        // A 320 x 180 bitmap filled with one colour, written as a full-quality PNG under the given
        // name.
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(new File(ConstantsCore.SCREENSHOT_DIR, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static int albumRow(ListView list, String did) {
        // Scans the adapter's items, each a DevListVO, for the DID. A device that is not found
        // fails the test with an AssertionError that names it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (did.equals(((DevListVO) list.getAdapter().getItem(i)).getDid())) {
                return i;
            }
        }
        throw new AssertionError(did + " not in the album");
    }

    /**
     * The second half of the setting pages, each opened from a device's settings menu (a row the
     * menu doesn't show or open, such as the call ring's, with the intent the menu builds for a
     * row), once the device has answered.
     */
    @Test
    public void settingPagesScreens() throws Exception {
        // spinners call back after layout with the selected view, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property is cleared in finally, so later tests in the same JVM get the default
        // spinner behaviour even if this one fails.
        try {
            StandInHome.acceptPrivacyPolicy();
            saveDevice(CAM, "Garden", CAM_PWD, 1);
            saveDevice(BELL, "Door", BELL_PWD, 2);
            mainController = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = mainController.get();
            ListView list = main.findViewById(R.id.lv_device_info);
            // Both devices must read online before their menus are opened.
            assertTrue(await(() -> online(list, "Garden") && online(list, "Door")));
            // The camera's menu rows, visited in this order; each page's picture is named after
            // its row's resource name.
            settingPages(main, list, "Garden", R.id.ll_set_audio, R.id.ll_set_alarm_sound, R.id.ll_set_alarm_capture,
                    R.id.ll_set_gpio_config, R.id.ll_set_ircut, R.id.ll_set_sdcard, R.id.ll_set_reboot_reset, R.id.ll_set_osd,
                    R.id.ll_set_codec_cfg, R.id.ll_device_upgrade, R.id.ll_set_device_info);
            // The doorbell's rows, visited through the same steps as the camera's.
            settingPages(main, list, "Door", R.id.ll_set_call_play, R.id.ll_set_sleep);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private void settingPages(MainActivity main, ListView list, String device, int... rows) throws Exception {
        // Opens the device's settings menu from its Home row and checks that the screen started is
        // DeviceSetActivity.
        tap(row(list, R.id.tv_device_name, device).findViewById(R.id.ll_setting));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceSetActivity.class.getName(), next.getComponent().getClassName());
        DeviceSetActivity menu = Robolectric.buildActivity(DeviceSetActivity.class, next).setup().get();
        // Settles before the rows are checked for being shown and clickable.
        settle();
        for (int rowId : rows) {
            View row = menu.findViewById(rowId);
            // A row that is shown and clickable is tapped, and the intent it started is used. Any
            // other row gets a hand-built intent: the row ID goes in "type", and the DID, name and
            // type come from the menu's deviceVO extra.
            if (row.isShown() && row.isClickable()) {
                tap(row);
                next = shadowOf(menu).getNextStartedActivity();
            } else {
                DeviceVO vo = (DeviceVO) menu.getIntent().getSerializableExtra("deviceVO");
                next = new Intent(menu, DeviceSetFragActivity.class).putExtra("type", rowId).putExtra("DID", vo.getDid())
                        .putExtra("name", vo.getName()).putExtra("devType", vo.getDevType());
            }
            ActivityController<DeviceSetFragActivity> page = Robolectric.buildActivity(DeviceSetFragActivity.class, next).setup();
            // Waits until no dialog is showing, or none was ever shown. The result is not
            // asserted, so running out of time does not fail the test at this point.
            await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            for (int i = 0; i < 5; i++) { // the answers that come after the first
                Thread.sleep(100);
                settle();
            }
            // The resource entry name has its underscores turned into dashes, so ll_set_audio is
            // saved as "setting-ll-set-audio".
            shoot(page.get(), "setting-" + app().getResources().getResourceEntryName(rowId).replace('_', '-'));
            // On this page the switch is turned on and the time row tapped. The dialog that opens
            // is then drawn over the page.
            if (rowId == R.id.ll_set_reboot_reset) {
                // automatic maintenance on, and its time picked
                tap(page.get().findViewById(R.id.iv_enable));
                tap(page.get().findViewById(R.id.tv_device_auto_time));
                shoot(page.get(), "setting-maintenance-time", ShadowDialog.getLatestDialog().getWindow().getDecorView());
            }
            // Ended before the next row, so only one settings page is alive at a time.
            page.pause().stop().destroy();
        }
    }

    /**
     * Jobs 3-7 from Home: the "devices discovered" banner and its list, "+" to the device kinds,
     * the add methods of a camera and of a recorder, and each add screen a camera's methods open.
     */
    @Test
    public void addDeviceScreens() throws Exception {
        StandInHome.acceptPrivacyPolicy();
        saveDevice(CAM, "Garden", CAM_PWD, 1);
        saveDevice(BELL, "Door", BELL_PWD, 2); // the one set up through its hotspot below
        // Granted before Main starts, so none of the discovery, QR, LAN or hotspot steps below
        // meets a denied permission.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        View banner = main.findViewById(R.id.ll_discover_device);
        // Waiting on isShown makes sure the first picture is not taken before the banner appears.
        assertTrue(await(banner::isShown));
        shoot(main, "home-devices-discovered");
        tap(banner);
        // next checks the class of the started screen and builds it; every screen below is opened
        // this way.
        shoot(next(main, DeviceListDIDActivity.class), "add-discovered-devices");

        // Home's right_operate is the "+" that starts DeviceAddTypeActivity.
        tap(main.findViewById(R.id.right_operate));
        DeviceAddTypeActivity type = next(main, DeviceAddTypeActivity.class);
        shoot(type, "add-device-kind");
        // next is called right after each tap on the kind screen, so each call reads the intent
        // that this tap started.
        tap(type.findViewById(R.id.ll_dvr_nvr));
        shoot(next(type, DeviceAddSelectActivity.class), "add-methods-recorder");
        tap(type.findViewById(R.id.ll_camera));
        DeviceAddSelectActivity select = next(type, DeviceAddSelectActivity.class);
        shoot(select, "add-methods-camera");

        tap(select.findViewById(R.id.ll_add_manule));
        shoot(next(select, DeviceAddActivity.class), "add-by-id");
        tap(select.findViewById(R.id.ll_add_lan));
        DeviceLANScanActivity lan = next(select, DeviceLANScanActivity.class);
        ListView found = lan.findViewById(R.id.lv_lan_scan);
        // The LAN search picture is taken once the scan lists at least one device.
        assertTrue(await(() -> found.getChildCount() > 0));
        shoot(lan, "add-lan-search");

        // Back on the camera's method screen, which is still alive because none of the screens
        // opened from it was ended.
        tap(select.findViewById(R.id.ll_add_qrcode));
        LuInputWiFiInfoActivity wifi = next(select, LuInputWiFiInfoActivity.class);
        ((TextView) wifi.findViewById(R.id.ssid_editview)).setText("HomeWiFi");
        ((TextView) wifi.findViewById(R.id.pwd_editview)).setText("wifi1234");
        // The network name and password are typed in before the picture and OK, as a user would,
        // so the QR screen is started with a network.
        shoot(wifi, "add-qr-wifi-network");
        tap(wifi.findViewById(R.id.btn_ok));
        LuQRCodeConfigWiFiActivity qr = next(wifi, LuQRCodeConfigWiFiActivity.class);
        shoot(qr, "add-qr-code");
        tap(((ViewGroup) qr.findViewById(R.id.ll_root)).getChildAt(3));
        LuBindingDeviceActivity binding = next(qr, LuBindingDeviceActivity.class);
        // The binding screen shows a dialog; it is dismissed so the picture shows the waiting
        // screen on its own.
        ShadowDialog.getLatestDialog().dismiss();
        shoot(binding, "add-qr-waiting");
        // Finished before the hotspot steps begin.
        binding.finish();

        // the phone on the hotspot of a new camera
        WifiInfo hotspot = ShadowWifiInfo.newInstance();
        // The SSID is "URM_" followed by BELL's ID, so the hotspot screens see the phone on that
        // device's network.
        shadowOf(hotspot).setSSID("URM_" + BELL);
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(hotspot);
        tap(select.findViewById(R.id.ll_add_ap));
        DeviceAPInfoActivity ap = next(select, DeviceAPInfoActivity.class);
        shoot(ap, "add-hotspot");
        tap(ap.findViewById(R.id.btn_setup));
        DeviceAPConnectActivity connect = next(ap, DeviceAPConnectActivity.class);
        shoot(connect, "add-hotspot-connecting");
        // peekNextStartedActivity, unlike getNextStartedActivity, leaves the intent in the queue,
        // so next below still finds it.
        assertTrue(await(() -> shadowOf(connect).peekNextStartedActivity() != null));
        DeviceAddWiFiActivity addWifi = next(connect, DeviceAddWiFiActivity.class);
        // The Wi-Fi list dialog is found among the shown dialogs by its list view. It is drawn
        // over the screen and then closed, so the last picture shows the page without it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.lv_wifi_list) != null) {
                shoot(addWifi, "add-hotspot-wifi-list", dialog.getWindow().getDecorView());
                tap(dialog.findViewById(R.id.iv_wifi_close));
            }
        }
        shoot(addWifi, "add-hotspot-wifi");
    }

    /** The activity that from started last, started as the app starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen is built
        // only once. If from started nothing, the intent is null and getComponent throws a
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void settingsMenuScreens() throws Exception {
        StandInHome.acceptPrivacyPolicy();
        saveDevice(CAM, "Garden", CAM_PWD, 1);
        saveDevice(BELL, "Front door", BELL_PWD, 2);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ListView list = main.findViewById(R.id.lv_device_info);
        assertTrue(await(() -> online(list, "Garden") && online(list, "Front door")));

        // the camera's settings menu, once the device has told what it supports, and its pages
        DeviceSetActivity menu = openSettings(main, list, "Garden");
        // The email row being shown is the sign the wait uses that the menu is complete.
        assertTrue(await(() -> menu.findViewById(R.id.ll_set_email).isShown()));
        shoot(menu, "settings-menu-camera");
        // These pages are opened one by one from the same menu, and two of them get extra pictures
        // below.
        int[] rows = {R.id.ll_set_time, R.id.ll_set_security, R.id.ll_set_network, R.id.ll_set_wired, R.id.ll_set_mirror,
                R.id.ll_set_video, R.id.ll_set_email, R.id.ll_set_motion};
        for (int row : rows) {
            DeviceSetFragActivity page = openPage(menu, row);
            // The "ll_set_" prefix is dropped from the name, so ll_set_time is saved as
            // "settings-time".
            shoot(page, "settings-" + page.getResources().getResourceEntryName(row).replace("ll_set_", ""));
            if (row == R.id.ll_set_time) {
                // tv_page_group brings up the daylight saving part of the time page, and the
                // picture waits until ll_dst_content is shown.
                tap(page.findViewById(R.id.tv_page_group));
                assertTrue(await(() -> page.findViewById(R.id.ll_dst_content).isShown()));
                shoot(page, "settings-time-dst");
            } else if (row == R.id.ll_set_network) {
                // a network the device sees, and its password
                ListView networks = page.findViewById(R.id.lv_wifi_list);
                assertTrue(await(() -> networks.getChildCount() > 0));
                // Tapping the first network opens the password dialog, which is drawn from its own
                // window and then dismissed.
                tapItem(networks, 0);
                shoot(page, "settings-wifi-password", ShadowDialog.getLatestDialog().getWindow().getDecorView());
                ShadowDialog.getLatestDialog().dismiss();
            }
            // Only finish is called, and the menu stays open for the next row.
            page.finish();
        }
        menu.finish();

        // the doorbell's menu and its motion page
        DeviceSetActivity bell = openSettings(main, list, "Front door");
        assertTrue(await(() -> bell.findViewById(R.id.ll_set_call_play).isShown()));
        shoot(bell, "settings-menu-doorbell");
        shoot(openPage(bell, R.id.ll_set_motion), "settings-doorbell-motion");
    }

    /**
     * The same first step as settingPages but without settle; callers wait on a row of their own
     * before taking a picture.
     */
    private DeviceSetActivity openSettings(MainActivity main, ListView list, String name) {
        tap(row(list, R.id.tv_device_name, name).findViewById(R.id.ll_setting));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceSetActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DeviceSetActivity.class, next).setup().get();
    }

    /** Taps the menu's row and opens the page it starts, once the device's values are in. */
    private DeviceSetFragActivity openPage(DeviceSetActivity menu, int row) {
        tap(menu.findViewById(row));
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(DeviceSetFragActivity.class.getName(), next.getComponent().getClassName());
        DeviceSetFragActivity page = Robolectric.buildActivity(DeviceSetFragActivity.class, next).setup().get();
        // The page is returned once no dialog is showing. The wait is not asserted, so a slow
        // device still yields the page.
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return page;
    }

    /** The Wi-Fi NVR kit's player (live and playback), its settings and their pages, from Home. */
    @Test
    public void wifiKitScreens() throws Exception {
        MainActivity main = kitHome();
        ListView list = main.findViewById(R.id.lv_device_info);

        // Kept as a controller, so the player can go through pause, stop and destroy before the
        // settings steps.
        ActivityController<DeviceDisplayActivity> player = openKitPlayer(main, list);
        DeviceDisplayActivity display = player.get();
        shoot(display, "kit-live");
        showKitPlayback(display);
        shoot(display, "kit-playback");
        player.pause().stop().destroy();

        JA_GatewaySettingActivityV2 settings = openKitSettings(main, list);
        shoot(settings, "kit-settings");
        // The titles of the password and time groups are tapped before any rows inside them are
        // looked up below.
        tap(settingRow(settings, app().getString(SrcStringManager.SRC_setting_password_module)).findViewById(R.id.item_title_tv));
        tap(settingRow(settings, app().getString(SrcStringManager.SRC_devicesetting_time_set)).findViewById(R.id.item_title_tv));
        shoot(settings, "kit-settings-time-password");
        // The password row starts JA_DeviceModifyPasswordActivity, which is built from the intent
        // the settings screen started.
        tap(settingRow(settings, app().getString(SrcStringManager.SRC_password)).findViewById(R.id.item_bg_ll));
        shoot(Robolectric.buildActivity(JA_DeviceModifyPasswordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get(), "kit-password");
        tap(settingRow(settings, app().getString(SrcStringManager.SRC_setting_select_time)).findViewById(R.id.item_bg_ll));
        shoot(Robolectric.buildActivity(JA_TimeZoneActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get(), "kit-time-zone");
        // reset_device_tv asks a question before restarting; the question's dialog is drawn and
        // then dismissed.
        tap(settings.findViewById(R.id.reset_device_tv));
        shoot(settings, "kit-restart", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().dismiss();
        // openKitCamera opens the channel group, taps the row titled "Channel1" and waits for that
        // page's list.
        JA_GatewayChannelSettingActivityV2 camera = openKitCamera(settings, "Channel1").get();
        shoot(camera, "kit-camera-settings");
        tap(camera.findViewById(R.id.reset_device_tv));
        shoot(camera, "kit-camera-delete", ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The settings row titled title, scrolled into view. */
    private static View settingRow(Activity settings, String title) {
        RecyclerView rows = settings.findViewById(R.id.recycler_view);
        List<SettingItemInfo> data = ((JA_SettingItemRecyclerAdapter) rows.getAdapter()).getData();
        int position = 0;
        // A linear search of the adapter's data by title. A title that is not in the data runs
        // past the end, and get throws an IndexOutOfBoundsException.
        while (!title.equals(data.get(position).getTitle())) {
            position++;
        }
        // scrollToPosition only requests a layout. settle lets it run, and
        // findViewHolderForAdapterPosition then returns the laid-out holder, or null if there is
        // none, which gives a NullPointerException at itemView.
        rows.scrollToPosition(position);
        settle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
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
        // Granted before Main starts, so no live screen below meets a denied permission.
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
        // The PTZ pad is closed before the playback tab is tapped.
        tap(camera.findViewById(R.id.iv_ptz_close));
        tap(camera.findViewById(R.id.ll_playback));
        shoot(camera, "camera-playback");
        tap(camera.findViewById(R.id.ll_download));
        Intent next = shadowOf(camera).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DownloadActivity> downloadScreen = Robolectric.buildActivity(DownloadActivity.class, next).setup();
        Activity download = downloadScreen.get();
        ListView files = download.findViewById(R.id.lv_playback_list);
        // Waits for a real data row: the count must be larger than the header and footer views,
        // which the list also counts.
        assertTrue(await(() -> files.getCount() > files.getHeaderViewsCount() + files.getFooterViewsCount()));
        shoot(download, "download-videos");
        // ll_photo switches the same list to photos, and the same wait is used again.
        tap(download.findViewById(R.id.ll_photo));
        assertTrue(await(() -> files.getCount() > files.getHeaderViewsCount() + files.getFooterViewsCount()));
        shoot(download, "download-photos");
        // The download screen is left before the camera screen that started it.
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
        // The payload above is the same doorbell call the push service test sends. This intent
        // carries only the extras used here, with no body and no SPS.
        Intent fcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "tour-call")
                .putExtra("from", "123456789012").putExtra("title", "Doorbell call")
                .putExtra("payload", Base64.encodeToString(call.toString().getBytes(), Base64.NO_WRAP));
        // A fresh service instance handles the message, as it would on delivery.
        Robolectric.setupService(MyFirebaseMessagingService.class).handleIntent(fcm);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The PendingIntent of the first posted notification gives the intent that a tap starts.
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(CallMobileActivity.class.getName(), tapped.getComponent().getClassName());
        shoot(Robolectric.buildActivity(CallMobileActivity.class, tapped).setup().get(), "doorbell-call");
    }

    /** Goes back from the screen as a user does, and lets it end. */
    private static void leave(ActivityController<? extends Activity> screen) {
        // Back is pressed and settled first, so the screen runs its own back handling before the
        // controller ends it.
        screen.get().onBackPressed();
        settle();
        screen.pause().stop().destroy();
    }

    /**
     * The shared pop-ups, each where the app opens it: Home's delete question, a settings menu's QR
     * code and a one-button alert, the date, week and list pickers of the time and wired pages, and
     * the download screen's time span and file choices.
     */
    @Test
    public void dialogScreens() throws Exception {
        StandInHome.acceptPrivacyPolicy();
        saveDevice(CAM, "Garden", CAM_PWD, 1);
        saveDevice(BELL, "Front door", BELL_PWD, 2);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ListView list = main.findViewById(R.id.lv_device_info);
        assertTrue(await(() -> online(list, "Garden") && online(list, "Front door")));

        ActivityController<DeviceInfoActivity> cameraScreen = openFromHome(main, "Garden", DeviceInfoActivity.class);
        tap(cameraScreen.get().findViewById(R.id.ll_playback));
        tap(cameraScreen.get().findViewById(R.id.ll_download));
        DownloadActivity download = next(cameraScreen.get(), DownloadActivity.class);
        ListView files = download.findViewById(R.id.lv_playback_list);
        assertTrue(await(() -> files.getCount() > files.getHeaderViewsCount() + files.getFooterViewsCount()));
        tap(download.findViewById(R.id.tv_time));
        // The calendar dialog is read from the download screen's dialogSelectCalendar field, not
        // taken as the latest dialog.
        shoot(download, "dialog-download-day", download.dialogSelectCalendar.getWindow().getDecorView());
        download.dialogSelectCalendar.dismiss();
        tap(download.findViewById(R.id.right_operate));
        // The right_operate menu is a PopupWindow whose content is a ListView; its item at
        // position 2 opens the time span dialog.
        tapItem((ListView) shadowOf(app()).getLatestPopupWindow().getContentView(), 2);
        shoot(download, "dialog-download-span", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        // Child getHeaderViewsCount() is the first row after the headers; its download icon opens
        // the file question.
        tap(files.getChildAt(files.getHeaderViewsCount()).findViewById(R.id.iv_download));
        shoot(download, "dialog-download-file", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Only finish is called, because download was built with next and has no controller to
        // end.
        download.finish();
        leave(cameraScreen);

        // A long click on the device image asks whether to delete the device. Cancel keeps Garden
        // for the settings steps.
        row(list, R.id.tv_device_name, "Garden").findViewById(R.id.iv_device_img).performLongClick();
        shoot(main, "dialog-delete-device", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));

        DeviceSetActivity menu = openSettings(main, list, "Garden");
        assertTrue(await(() -> menu.findViewById(R.id.ll_set_email).isShown()));
        // The QR icon opens the QR code dialog, and OK closes it before the time page is opened.
        tap(menu.findViewById(R.id.iv_qr_code));
        shoot(menu, "dialog-qr-code", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        DeviceSetFragActivity time = openPage(menu, R.id.ll_set_time);
        // tv_time_device_time opens the date and time dialog, which is closed with cancel.
        tap(time.findViewById(R.id.tv_time_device_time));
        shoot(time, "dialog-date-time", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        tap(time.findViewById(R.id.tv_page_group));
        assertTrue(await(() -> time.findViewById(R.id.ll_dst_content).isShown()));
        // With the daylight saving part shown, its start row opens the week and time dialog.
        tap(time.findViewById(R.id.tv_dst_start));
        shoot(time, "dialog-week-time", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        time.finish();
        DeviceSetFragActivity wired = openPage(menu, R.id.ll_set_wired);
        // The IP type row opens the list dialog.
        tap(wired.findViewById(R.id.tv_ip_type));
        shoot(wired, "dialog-list", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().dismiss();
        wired.finish();
        menu.finish();

        DeviceSetActivity bell = openSettings(main, list, "Front door");
        // Waits until the icon is shown before tapping it; the tap opens the one-button alert.
        assertTrue(await(() -> bell.findViewById(R.id.iv_leave_message).isShown()));
        tap(bell.findViewById(R.id.iv_leave_message));
        shoot(bell, "dialog-one-button-alert", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        bell.finish();

    }

    /**
     * The kit's player's day picker and time line slider, and the pages of the kit's battery
     * camera: its alarm schedule with a choice list, its work mode and its signal test.
     */
    @Test
    public void wifiKitCameraScreens() throws Exception {
        MainActivity main = kitHome();
        ListView list = main.findViewById(R.id.lv_device_info);

        ActivityController<DeviceDisplayActivity> player = openKitPlayer(main, list);
        DeviceDisplayActivity display = player.get();
        showKitPlayback(display);
        tap(display.findViewById(R.id.display_date_iv));
        shoot(display, "kit-day-picker", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().dismiss();
        // The time line opens a PopupWindow, which is drawn from its content's root view and then
        // dismissed.
        tap(display.findViewById(R.id.time_line_seeker_fl));
        shoot(display, "kit-time-line-slider", shadowOf(app()).getLatestPopupWindow().getContentView().getRootView());
        shadowOf(app()).getLatestPopupWindow().dismiss();
        // The player is ended before the kit's settings are opened.
        player.pause().stop().destroy();

        JA_GatewaySettingActivityV2 settings = openKitSettings(main, list);
        // Channel2 is the kit's battery camera, whose pages follow.
        JA_GatewayChannelSettingActivityV2 camera = openKitCamera(settings, "Channel2").get();
        shoot(camera, "kit-battery-camera-settings");

        // The alarm settings row starts JA_PIRScheduleActivity, built from the camera page's
        // started intent.
        tap(settingRow(camera, app().getString(SrcStringManager.SRC_deviceSetting_Alarm_Settings)).findViewById(R.id.item_bg_ll));
        Activity alarm = Robolectric.buildActivity(JA_PIRScheduleActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        shoot(alarm, "kit-camera-alarm-schedule");
        // The record time row and the sensitivity row each open a choice dialog, which is
        // dismissed before the next tap.
        tap(alarm.findViewById(R.id.record_time_rl));
        shoot(alarm, "kit-camera-alarm-record-time", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().dismiss();
        tap(alarm.findViewById(R.id.level_rl));
        shoot(alarm, "kit-camera-alarm-sensitivity", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().dismiss();

        tap(settingRow(camera, app().getString(SrcStringManager.SRC_devicesetting_operate_mode)).findViewById(R.id.item_bg_ll));
        shoot(Robolectric.buildActivity(JA_WorkModeActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get(), "kit-camera-work-mode");

        tap(settingRow(camera, app().getString(SrcStringManager.SRC_devicesetting_Device_signal_detection)).findViewById(R.id.item_bg_ll));
        shoot(camera, "kit-camera-signal-test", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The dialog's bottom button starts the signal test.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_tv));
        // Read after the tap, so this is the dialog the result appears in; the wait below polls
        // its content.
        Dialog signal = ShadowDialog.getLatestDialog();
        assertTrue(await(() -> signal.findViewById(R.id.dialog_content_ll).getVisibility() == View.VISIBLE));
        shoot(camera, "kit-camera-signal-result", signal.getWindow().getDecorView());
    }

    /**
     * The Wi-Fi NVR kit's settings pages: volume, memory card (and its format question), the
     * signal channel list, the motion warning tone and its recording page, daylight saving, and a
     * camera's privacy masks; then the device information, mounting and record schedule pages.
     */
    @Test
    public void wifiKitSettingScreens() throws Exception {
        MainActivity main = kitHome();
        ListView list = main.findViewById(R.id.lv_device_info);
        JA_GatewaySettingActivityV2 settings = openKitSettings(main, list);

        tap(settingRow(settings, app().getString(SrcStringManager.SRC_devicesetting_device_volume)).findViewById(R.id.item_bg_ll));
        ActivityController<JA_AudioVolumeActivity> volume = Robolectric.buildActivity(JA_AudioVolumeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        shoot(volume.get(), "kit-volume");
        leave(volume);

        tap(settingRow(settings, app().getString(SrcStringManager.SRC_devSettings_deviceStorage)).findViewById(R.id.item_bg_ll));
        ActivityController<JA_TFCardSettingActivity> cardScreen = Robolectric.buildActivity(JA_TFCardSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        Activity card = cardScreen.get();
        RecyclerView cardRows = card.findViewById(R.id.recycler_view);
        // Once the device answers, the card screen lists exactly three rows; the one at position 2
        // opens the format question.
        assertTrue(await(() -> cardRows.getAdapter().getItemCount() == 3));
        shoot(card, "kit-memory-card");
        tap(cardRows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_bg_ll));
        Dialog format = ShadowDialog.getLatestDialog();
        shoot(card, "kit-memory-card-format", format.getWindow().getDecorView());
        format.dismiss();
        leave(cardScreen);

        tap(settingRow(settings, app().getString(SrcStringManager.SRC_gwdeviceSetting_set_signal_path)).findViewById(R.id.item_bg_ll));
        shoot(settings, "kit-signal-channel", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().dismiss();

        tap(settingRow(settings, app().getString(SrcStringManager.SRC_devSetting_motion_tips)).findViewById(R.id.item_bg_ll));
        ActivityController<JA_AlarmVoiceCustomActivity> toneScreen = Robolectric.buildActivity(JA_AlarmVoiceCustomActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        Activity tone = toneScreen.get();
        // The custom tone row is tapped before the picture; the record row then starts
        // JA_RecordAlarmVoiceActivity from the tone screen.
        tap(settingRow(tone, app().getString(SrcStringManager.SRC_deviceSetting_tone_Settings_Custom)).findViewById(R.id.item_bg_ll));
        shoot(tone, "kit-motion-tone");
        tap(settingRow(tone, app().getString(SrcStringManager.SRC_deviceSetting_custom_tone_record)).findViewById(R.id.item_bg_ll));
        ActivityController<JA_RecordAlarmVoiceActivity> record = Robolectric.buildActivity(JA_RecordAlarmVoiceActivity.class,
                shadowOf(tone).getNextStartedActivity()).setup();
        shoot(record.get(), "kit-record-tone");
        // The recording page is left before the tone page that started it.
        leave(record);
        leave(toneScreen);

        // The time group's title is tapped before the daylight saving row is looked up inside it.
        tap(settingRow(settings, app().getString(SrcStringManager.SRC_devicesetting_time_set)).findViewById(R.id.item_title_tv));
        tap(settingRow(settings, app().getString(SrcStringManager.SRC_devSetting_daylightTime)).findViewById(R.id.item_bg_ll));
        ActivityController<JA_DeviceSettingManagerActivity> dstScreen = Robolectric.buildActivity(
                JA_DeviceSettingManagerActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        Activity dst = dstScreen.get();
        // The manager page's rows are also read through settingRow; its daylight saving check box
        // is tapped before the picture.
        tap(settingRow(dst, app().getString(SrcStringManager.SRC_devSetting_daylightTime)).findViewById(R.id.item_checkbox_cb));
        shoot(dst, "kit-daylight-saving");
        leave(dstScreen);

        ActivityController<JA_GatewayChannelSettingActivityV2> cameraScreen = openKitCamera(settings, "Channel1");
        Activity camera = cameraScreen.get();
        tap(settingRow(camera, app().getString(SrcStringManager.SRC_devicesetting_privacy_set)).findViewById(R.id.item_bg_ll));
        ActivityController<JA_PrivacyMaskActivity> masksScreen = Robolectric.buildActivity(JA_PrivacyMaskActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup();
        Activity masks = masksScreen.get();
        JAGLDisplay video = masks.findViewById(R.id.display_view);
        // Waits for the first frame on render index 0 before taking the masks picture.
        assertTrue(await(() -> video.getRender().getFrameWidth(0) > 0));
        shoot(masks, "kit-privacy-masks");
        // Ended directly, without going back, before the camera page is left.
        masksScreen.pause().stop().destroy();
        leave(cameraScreen);

        // No screen of the app opens these three (the kit's settings open the daylight saving
        // page only): drawn as the pages that would open them start them.
        Bundle info = new Bundle();
        // The extras come from the daylight saving page's intent, which can still be read after
        // that page ended. The device info goes under both "device_info" and "_device_info", and
        // the remote JSON under both "_remote_info" and "remote_json".
        info.putSerializable("device_info", dst.getIntent().getSerializableExtra("device_info"));
        info.putSerializable("_device_info", dst.getIntent().getSerializableExtra("device_info"));
        info.putString("_remote_info", dst.getIntent().getStringExtra("remote_json"));
        info.putString("remote_json", dst.getIntent().getStringExtra("remote_json"));
        shoot(Robolectric.buildActivity(JA_DeviceInfoActivity.class, new Intent(app(), JA_DeviceInfoActivity.class)
                .putExtras(info)).setup().get(), "kit-device-info");
        shoot(Robolectric.buildActivity(JA_AdjustCoordinateActivity.class, new Intent(app(), JA_AdjustCoordinateActivity.class)
                .putExtras(info)).setup().get(), "kit-mounting");
        JA_RecordScheduleActivity schedules = Robolectric.buildActivity(JA_RecordScheduleActivity.class,
                new Intent(app(), JA_RecordScheduleActivity.class).putExtras(info)).setup().get();
        shoot(schedules, "kit-record-schedules");
        // operate_tv opens the add dialog, which is the latest dialog when the picture is taken.
        tap(schedules.findViewById(R.id.operate_tv));
        shoot(schedules, "kit-record-schedule-add", ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Home with the Wi-Fi NVR kit saved, once the kit shows online. */
    private MainActivity kitHome() {
        // The shared start of the kit tests: policy accepted, the Wi-Fi network set, record audio
        // granted and the kit saved, then Main built and held in mainController.
        StandInHome.acceptPrivacyPolicy();
        StandInHome.wifiNetwork();
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        saveDevice(KIT, "Shop NVR", "", 1);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ListView list = main.findViewById(R.id.lv_device_info);
        assertTrue(await(() -> online(list, "Shop NVR")));
        return main;
    }

    /** The kit's player, opened with its row's camera icon, once the first channel's frame is in. */
    private ActivityController<DeviceDisplayActivity> openKitPlayer(MainActivity main, ListView list) {
        // The kit row's ll_more_camera starts DeviceDisplayActivity.
        tap(row(list, R.id.tv_device_name, "Shop NVR").findViewById(R.id.ll_more_camera));
        ActivityController<DeviceDisplayActivity> player = Robolectric.buildActivity(DeviceDisplayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // mJAGlDisplay is read straight from the activity; a frame width above 0 on render index 0
        // means the first channel's frame has arrived.
        assertTrue(await(() -> player.get().mJAGlDisplay.getRender().getFrameWidth(0) > 0));
        return player;
    }

    /** The player's playback tab, once the day's record time is in. */
    private static void showKitPlayback(DeviceDisplayActivity display) {
        // The wait uses the total record time text, which stays empty until the day's records are
        // in.
        tap(display.findViewById(R.id.display_bottom_action_three_ll));
        TextView total = display.findViewById(R.id.display_current_record_time_tv);
        assertTrue(await(() -> total.getText().length() > 0));
    }

    /** The kit's settings page, opened with its row's settings icon, once its list is in. */
    private JA_GatewaySettingActivityV2 openKitSettings(MainActivity main, ListView list) {
        tap(row(list, R.id.tv_device_name, "Shop NVR").findViewById(R.id.ll_setting));
        JA_GatewaySettingActivityV2 settings = Robolectric.buildActivity(JA_GatewaySettingActivityV2.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = settings.findViewById(R.id.recycler_view);
        // More than five rows is taken as the sign that the list has been filled from the kit's
        // answers.
        assertTrue(await(() -> rows.getAdapter().getItemCount() > 5));
        return settings;
    }

    /** A camera's page, opened from its row in the kit settings' channel group, once its list is in. */
    private static ActivityController<JA_GatewayChannelSettingActivityV2> openKitCamera(JA_GatewaySettingActivityV2 settings,
                                                                                      String name) {
        // The channel group's title is tapped before the camera's row is looked up.
        tap(settingRow(settings, app().getString(SrcStringManager.SRC_channel_choose)).findViewById(R.id.item_title_tv));
        tap(settingRow(settings, name).findViewById(R.id.item_bg_ll));
        ActivityController<JA_GatewayChannelSettingActivityV2> camera = Robolectric.buildActivity(
                JA_GatewayChannelSettingActivityV2.class, shadowOf(settings).getNextStartedActivity()).setup();
        RecyclerView rows = camera.get().findViewById(R.id.recycler_view);
        // The adapter is checked for null first, since the page may not have set it yet when the
        // wait starts.
        assertTrue(await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 5));
        return camera;
    }

    private static String status(ListView list, String name) {
        View row = row(list, R.id.tv_device_name, name);
        // Returns null when no row has that name, so the await in tour keeps polling instead of
        // failing.
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_device_online)).getText().toString();
    }

    /**
     * Draws the activity's window, and any pop-up windows over it at their places, into a PNG
     * named NN-name.png.
     */
    private void shoot(Activity activity, String name, View... popups) throws IOException {
        // Settles first, so the window is drawn with everything that is pending already done.
        settle();
        View root = activity.getWindow().getDecorView();
        // The bitmap is the size of the decor view; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White underneath everything, so any transparent parts of the window come out white in
        // the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (View popup : popups) {
            int[] at = new int[2];
            // Each pop-up is drawn at its place on screen: the canvas is moved there, the pop-up
            // is drawn, and the canvas is restored for the next one.
            popup.getLocationOnScreen(at);
            int save = canvas.save();
            canvas.translate(at[0], at[1]);
            popup.draw(canvas);
            canvas.restoreToCount(save);
        }
        // ++shots numbers the files in the order they are taken, with two digits, so a third
        // picture named home becomes 03-home.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (OutputStream out = new FileOutputStream(file)) {
            // If compress returns false the test fails, rather than leaving a broken file
            // unnoticed.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        // Prints each path, so a run shows where the pictures were saved.
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
