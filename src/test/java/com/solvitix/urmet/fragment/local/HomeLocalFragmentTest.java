package com.solvitix.urmet.fragment.local;

import static com.solvitix.urmet.StandInHome.await;
import static com.solvitix.urmet.StandInHome.row;
import static com.solvitix.urmet.StandInHome.saveDevice;
import static com.solvitix.urmet.StandInHome.savedDevice;
import static com.solvitix.urmet.StandInHome.tap;
import static com.solvitix.urmet.StandInHome.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;
import com.solvitix.urmet.activity.DeviceListDIDActivity;
import com.solvitix.urmet.activity.MainActivity;
import com.solvitix.urmet.activity.AddDevice.DeviceAddActivity;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.solvitix.urmet.entity.PopupMenuVO;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.global.FList;
import com.solvitix.urmet.utils.Utils;
import com.solvitix.urmet.widget.HeaderView;
import com.solvitix.urmet.widget.MyListView;
import com.velleno.pushcore.PushManager;
import com.velleno.pushcore.aipn.AiPNSDK;
import com.welteren.gcd10000.core.device.DevicePoolManager;
import com.welteren.gcd10000.core.global.ConstantsCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The Home tab (HomeLocalFragment, DeviceDoorbellAdapter, AdapterUtil, PopupMenuOperate) with
 * saved devices, against the stand-in camera: jobs 2, 15, 20, 21 and 22.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLocalFragmentTest {
    /** A camera the stand-in serves. */
    private static final String CAM = "URMC-000101-HOMEA";
    private static final String CAM_PWD = "cam12345";
    /** A second served camera. */
    private static final String CAM2 = "URMC-000104-HOMEB";
    /** Battery cameras (they report a sleep control): one awake, one asleep. */
    private static final String BAT_AWAKE = "URMC-000102-BATTA";
    private static final String BAT_ASLEEP = "URMC-000103-BATTB";
    /** A camera the stand-in does not serve: offline. */
    private static final String GONE = "URMC-000199-NONEX";
    /** Wi-Fi NVR kits (the jagles path): one served, one not. */
    private static final String KIT = "JA0000101";
    private static final String KIT_GONE = "JA0000199";

    private static final String SLEEP_CAP = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Device version=\"1.0\">"
            + "<SupportSleepControl>true</SupportSleepControl><DeviceType>camera</DeviceType></Device>";

    private StandInHome home;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        home = new StandInHome(
                CAM + "=admin," + CAM_PWD + ",camera,1",
                CAM2 + "=admin," + CAM_PWD + ",camera,1",
                BAT_AWAKE + "=admin," + CAM_PWD + ",camera,1",
                BAT_ASLEEP + "=admin," + CAM_PWD + ",camera,1",
                KIT + "=admin,,recorder,4");
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        home.stop();
    }

    private MainActivity openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    private MyListView list() {
        return main.get().findViewById(R.id.lv_device_info);
    }

    /** The status text of the row named name, or null while there is no such row. */
    private String status(String name) {
        View row = row(list(), R.id.tv_device_name, name);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_device_online)).getText().toString();
    }

    private void awaitStatus(String name, int text) {
        String expected = main.get().getString(text);
        assertTrue(name + " should read \"" + expected + "\" but reads " + status(name),
                await(() -> expected.equals(status(name))));
    }

    /** The row names top to bottom. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_device_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private View inRow(String name, int id) {
        View row = row(list(), R.id.tv_device_name, name);
        assertNotNull("no row " + name + " in " + names(), row);
        return row.findViewById(id);
    }

    /** Opens the row's "more" menu and picks the entry titled title. */
    private void chooseFromMoreMenu(String name, int title) {
        tap(inRow(name, R.id.iv_more_set));
        PopupWindow popup = shadowOf(StandInHome.app()).getLatestPopupWindow();
        assertNotNull("no menu", popup);
        assertTrue(popup.isShowing());
        ListView menu = (ListView) popup.getContentView();
        String wanted = main.get().getString(title);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((PopupMenuVO) menu.getAdapter().getItem(i)).getTitle());
        }
        int position = titles.indexOf(wanted);
        assertTrue("menu " + titles + " has no " + wanted, position >= 0);
        menu.performItemClick(menu.getChildAt(position), position, position);
        StandInHome.settle();
    }

    private static void useToken(String token) {
        PreferenceManager.getDefaultSharedPreferences(StandInHome.app()).edit().putString("sub_token", token).commit();
    }

    /** The DIDs the push server lists for token, as AiPNSDK's check answers. */
    private static String subscribedAt(String token, String did) {
        final String[] list = new String[1];
        final boolean[] answered = new boolean[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answered[0] = msg.what == 1005;
                list[0] = msg.getData().getString("sub_list");
            }
        };
        AiPNSDK.getInstance().checkSubscribe(handler, "FCM", Utils.notifyChannelID(), token, did);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("push server check failed", answered[0]);
        return list[0];
    }

    /**
     * A snapshot as the live pages leave it for the list (SCREENSHOT_DIR/did_0.jpg), written as
     * a real JPEG of width x height.
     */
    private static void leaveSnapshot(String did, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        new File(ConstantsCore.SCREENSHOT_DIR).mkdirs();
        assertTrue(ImageIO.write(image, "jpg", new File(HeaderView.getSnapshotPath(did, "0"))));
    }

    /** Job 2: each saved device with the status the device layer reports, and its thumbnail. */
    @Test
    public void savedDevicesShowTheStatusTheStandInReportsAndTheirThumbnails() throws Exception {
        saveDevice(CAM, "Garden", CAM_PWD, 2);
        saveDevice(GONE, "Garage", "pwd12345", 1);
        leaveSnapshot(CAM, 64, 36);

        openHome();
        assertEquals(main.get().getString(R.string.local_device),
                ((TextView) main.get().findViewById(R.id.tv_page_title)).getText().toString());
        awaitStatus("Garden", R.string.online);
        awaitStatus("Garage", R.string.offline);
        assertEquals(Arrays.asList("Garden", "Garage"), names());

        Drawable thumbnail = ((ImageView) inRow("Garden", R.id.iv_device_img)).getDrawable();
        assertTrue(thumbnail instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) thumbnail).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(36, shown.getHeight());
        // an offline device's picture is greyed out
        assertNull(((ImageView) inRow("Garden", R.id.iv_device_img)).getColorFilter());
        assertNotNull(((ImageView) inRow("Garage", R.id.iv_device_img)).getColorFilter());
    }

    /** Job 2, the jagles path: a Wi-Fi NVR kit's status comes from DeviceController's online check. */
    @Test
    public void wifiKitsShowTheStatusOfTheJaglesPath() {
        saveDevice(KIT, "Shop NVR", "", 2);
        saveDevice(KIT_GONE, "Old NVR", "", 1);

        openHome();
        awaitStatus("Shop NVR", R.string.online);
        awaitStatus("Old NVR", R.string.offline);
        // a kit shows its channels' pictures, four to a row
        assertEquals(View.VISIBLE, inRow("Shop NVR", R.id.ll_more_camera).getVisibility());
        assertEquals(View.GONE, inRow("Shop NVR", R.id.iv_device_img).getVisibility());
    }

    /**
     * Job 5: on Wi-Fi, Home's LAN search finds the served cameras not yet saved; its banner lists
     * them, and tapping one opens the add screen with its ID.
     */
    @Test
    public void theBannerListsTheCamerasTheLanSearchFinds() {
        saveDevice(CAM, "Garden", CAM_PWD, 1);
        shadowOf(StandInHome.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        openHome();
        View banner = main.get().findViewById(R.id.ll_discover_device);
        assertTrue(await(banner::isShown));

        tap(banner);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        DeviceListDIDActivity found = Robolectric.buildActivity(DeviceListDIDActivity.class, intent).setup().get();
        ListView list = found.findViewById(R.id.lv_device_list);
        assertNull(row(list, R.id.tv_did, CAM));
        View cam2 = row(list, R.id.tv_did, CAM2);
        assertNotNull(cam2);
        tapItem(list, list.getPositionForView(cam2));
        Intent add = shadowOf(found).getNextStartedActivity();
        assertEquals(DeviceAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(CAM2, add.getStringExtra("DID"));
    }

    /** Job 2: the header's refresh button reloads the list, so a device saved meanwhile shows. */
    @Test
    public void theRefreshButtonReloadsTheList() {
        saveDevice(CAM, "Garden", CAM_PWD, 1);
        openHome();
        awaitStatus("Garden", R.string.online);
        // the header offers refresh and add; the exit button is hidden
        assertTrue(main.get().findViewById(R.id.right_operate).isShown());
        assertFalse(main.get().findViewById(R.id.left_operate).isShown());

        saveDevice(CAM2, "Porch", CAM_PWD, 2);
        tap(main.get().findViewById(R.id.left_operate_refresh));
        awaitStatus("Porch", R.string.online);
        assertTrue(names().containsAll(Arrays.asList("Garden", "Porch")));
    }

    /** Job 2: pulling the list down reloads it, so a device saved meanwhile shows with its status. */
    @Test
    public void pullToRefreshReloadsTheList() {
        saveDevice(CAM, "Garden", CAM_PWD, 1);
        openHome();
        awaitStatus("Garden", R.string.online);
        assertEquals(Arrays.asList("Garden"), names());

        // another screen saves a device meanwhile
        saveDevice(CAM2, "Porch", CAM_PWD, 2);
        pull(list(), 900);
        awaitStatus("Porch", R.string.online);
        assertTrue(names().containsAll(Arrays.asList("Garden", "Porch")));
    }

    private static void pull(ListView list, int distance) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + distance * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    /** The P2P settings of a camera registered with the push platform under subkey. */
    private static String p2pWithSubKey(String did, String subkey) {
        return "PUT /Network/P2PV2\r\n\r\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<P2PList version=\"1.0\"><P2P><UUID>"
                + did + "</UUID><SubKey>" + subkey + "</SubKey></P2P></P2PList>";
    }

    private String pushLabel(String name) {
        View row = row(list(), R.id.tv_device_name, name);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_push)).getText().toString();
    }

    /** Job 15: the row's push switch subscribes the device at the push server, and unsubscribes it. */
    @Test
    public void thePushSwitchSubscribesAndUnsubscribesTheDevice() {
        String token = "fcm-token-home-push-switch";
        useToken(token);
        // the camera is registered with the push platform: its P2P settings carry a subscription key
        StandInHome.cmd902(CAM, "admin", CAM_PWD, p2pWithSubKey(CAM, "SK-HOMEA"), "<requestURL>/Network/P2PV2<");
        saveDevice(CAM, "Garden", CAM_PWD, 1);

        openHome();
        awaitStatus("Garden", R.string.online);
        // the P2P settings have been read: push is available for this device
        assertTrue(await(() -> Boolean.TRUE.equals(FList.getInstance().getDeviceVOById(CAM).getEnable())));
        String on = main.get().getString(R.string.list_push_enable);
        String off = main.get().getString(R.string.list_push_stop);
        assertEquals(off, pushLabel("Garden"));

        tap(inRow("Garden", R.id.ll_push));
        assertTrue(await(() -> on.equals(pushLabel("Garden"))));
        assertTrue(inRow("Garden", R.id.ll_push).isSelected());
        assertEquals(Boolean.TRUE, savedDevice(CAM).getSubcribe());
        assertEquals(CAM, subscribedAt(token, CAM));

        tap(inRow("Garden", R.id.ll_push));
        assertTrue(await(() -> off.equals(pushLabel("Garden"))));
        assertEquals(Boolean.FALSE, savedDevice(CAM).getSubcribe());
        assertNull(subscribedAt(token, CAM));
    }

    private static int messagesOf(String did) {
        PushVO filter = new PushVO();
        filter.setDid(did);
        return DBManager.getCountPush(StandInHome.app(), filter);
    }

    /** Job 20: delete disconnects the device, unsubscribes it, drops its messages and its row. */
    @Test
    public void deletingADeviceDisconnectsUnsubscribesAndDropsItsMessagesAndRow() {
        Context app = StandInHome.app();
        String token = "fcm-token-home-delete";
        useToken(token);
        DeviceVO garden = saveDevice(CAM, "Garden", CAM_PWD, 2);
        garden.setSubcribe(true);
        garden.setEnable(true);
        garden.setSubkey("SK-HOMEA");
        DBManager.updateDevice(app, garden);
        saveDevice(CAM2, "Porch", CAM_PWD, 1);
        // subscribed earlier, with two messages kept
        assertEquals(0, PushManager.getInstance().subOrUnSub(app, new Handler(Looper.getMainLooper()),
                Utils.notifyChannelID(), CAM, true, "SK-HOMEA", "Garden"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CAM, subscribedAt(token, CAM));
        DBManager.addPush(app, new PushVO("1", CAM, "0", "2026-01-01 10:00:00"));
        DBManager.addPush(app, new PushVO("1", CAM, "0", "2026-01-01 11:00:00"));
        DBManager.addPush(app, new PushVO("1", CAM2, "0", "2026-01-01 12:00:00"));

        openHome();
        awaitStatus("Garden", R.string.online);
        awaitStatus("Porch", R.string.online);
        assertTrue(DevicePoolManager.getInstance().isConnected(CAM));

        // a long press on the picture asks, OK deletes
        assertTrue(inRow("Garden", R.id.iv_device_img).performLongClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        tap(confirm.findViewById(R.id.btn_ok));

        assertTrue(await(() -> names().equals(Arrays.asList("Porch"))));
        assertFalse(confirm.isShowing());
        assertNull(savedDevice(CAM));
        assertNotNull(savedDevice(CAM2));
        assertNull(FList.getInstance().getDeviceVOById(CAM));
        assertFalse(DevicePoolManager.getInstance().isConnected(CAM));
        assertEquals(0, messagesOf(CAM));
        assertEquals(1, messagesOf(CAM2));
        assertTrue(await(() -> subscribedAt(token, CAM) == null));
    }

    /** Job 21: "top" moves a device to the head of the list, and the saved order keeps it there. */
    @Test
    public void pinningADeviceMovesItToTheTop() {
        saveDevice(CAM, "Garden", CAM_PWD, 2);
        saveDevice(CAM2, "Porch", CAM_PWD, 1);
        openHome();
        awaitStatus("Garden", R.string.online);
        awaitStatus("Porch", R.string.online);
        assertEquals(Arrays.asList("Garden", "Porch"), names());

        chooseFromMoreMenu("Porch", R.string.menu_top);

        assertTrue(await(() -> names().equals(Arrays.asList("Porch", "Garden"))));
        assertEquals(CAM2, FList.getInstance().get(0).getDid());
        assertEquals(CAM, FList.getInstance().get(1).getDid());
        // saved: the next start lists it first as well
        List<DeviceVO> rows = DBManager.findDevices(StandInHome.app(), new DeviceVO("-1", null));
        assertEquals(CAM2, rows.get(0).getDid());
        assertEquals(CAM, rows.get(1).getDid());
    }

    /** Job 21: "share" sends the device ID as a QR image through the app's FileProvider. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharingADeviceSendsItsIdAsAQrImage() throws Exception {
        saveDevice(CAM, "Garden", CAM_PWD, 1);
        openHome();
        awaitStatus("Garden", R.string.online);

        chooseFromMoreMenu("Garden", R.string.menu_share);

        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(main.get()).getNextStartedActivity();
        }
        assertNotNull("no share sheet", chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertEquals("com.solvitix.urmet.fileprovider", image.getAuthority());
        assertTrue(image.getPath(), image.getPath().endsWith("/qrcode/" + CAM + ".jpg"));

        // the shared picture is the QR code of the ID
        File file = new File(ConstantsCore.SCREENSHOT_DIR + "/qrcode", CAM + ".jpg");
        assertTrue(file.isFile());
        assertEquals(CAM, readQrCode(file));
    }

    private static String readQrCode(File file) throws Exception {
        BufferedImage image = ImageIO.read(file);
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** A battery camera: it reports a sleep control, and sleeps or not. */
    private static void batteryCamera(String did, boolean asleep) {
        StandInHome.cmd902(did, "admin", CAM_PWD, "PUT /System/DeviceCap\r\n\r\n" + SLEEP_CAP,
                "<requestURL>/System/DeviceCap<");
        StandInHome.cmd902(did, "admin", CAM_PWD, "PUT /System/DeviceSleepInfo\r\n\r\n<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<DeviceSleepInfo version=\"1.0\"><Enable>false</Enable><Sleeping>" + asleep + "</Sleeping></DeviceSleepInfo>",
                "<requestURL>/System/DeviceSleepInfo<");
    }

    /** Job 22: the menu puts an awake battery camera to sleep (PUT /System/DeviceSleepControl). */
    @Test
    public void theMenuPutsABatteryCameraToSleep() {
        batteryCamera(BAT_AWAKE, false);
        saveDevice(BAT_AWAKE, "Door cam", CAM_PWD, 1);
        openHome();
        awaitStatus("Door cam", R.string.online);
        // its capabilities are read: it has a sleep control
        assertTrue(await(() -> FList.getInstance().getDeviceVOById(BAT_AWAKE).supportSleepControl()));

        chooseFromMoreMenu("Door cam", R.string.sleep_device_now);

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // the camera accepts, the app reads its sleep state again, and the wait ends
        assertTrue(await(() -> !loading.isShowing()));
        String control = StandInHome.cmd902(BAT_AWAKE, "admin", CAM_PWD, "GET /System/DeviceSleepControl",
                "<DeviceSleepControl");
        assertTrue(control, control.contains("<Sleeping>true</Sleeping>"));
    }

    /** Jobs 2 and 22: a sleeping battery camera reads "asleep", and the menu wakes it. */
    @Test
    public void aSleepingBatteryCameraShowsAsleepAndTheMenuWakesIt() {
        batteryCamera(BAT_ASLEEP, true);
        saveDevice(BAT_ASLEEP, "Door cam", CAM_PWD, 1);
        openHome();
        awaitStatus("Door cam", R.string.status_sleeping);

        chooseFromMoreMenu("Door cam", R.string.wakeup_device_now);

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        assertTrue(await(() -> !loading.isShowing()));
        String control = StandInHome.cmd902(BAT_ASLEEP, "admin", CAM_PWD, "GET /System/DeviceSleepControl",
                "<DeviceSleepControl");
        assertTrue(control, control.contains("<Sleeping>false</Sleeping>"));
    }
}
