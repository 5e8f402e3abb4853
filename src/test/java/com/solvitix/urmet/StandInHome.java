package com.solvitix.urmet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitix.urmet.activity.LiveViewMoreActivity;
import com.solvitix.urmet.activity.MainActivity;
import com.solvitix.urmet.db.DBManager;
import com.solvitix.urmet.entity.DeviceVO;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.standin.StandInCamera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the screen tests need around the app: the stand-in camera on a free loopback port, the
 * P2P stand-in pointed at it ("ppcs.config"), devices saved as the add screen saves them, and
 * bounded waits that run the main looper while the device layer's reader threads answer.
 */
public class StandInHome {

    /** How long a wait may take, in real time. */
    public static final long WAIT_MS = 5000;

    private final File mSettings;
    private final StandInCamera mCamera;

    /**
     * Serves the devices given as "DID=user,password,camera|doorbell|recorder[,channels[,model]]" (the
     * stand-in's settings lines without "device.").
     */
    public StandInHome(String... devices) throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        mSettings = File.createTempFile("standin-home", ".properties");
        try (Writer out = new FileWriter(mSettings)) {
            out.write("host=127.0.0.1\nport=" + port + "\n");
            for (String device : devices) {
                out.write("device." + device + "\n");
            }
        }
        System.setProperty("ppcs.config", mSettings.getPath());
        mCamera = new StandInCamera(mSettings);
        mCamera.start();
        onHomeWifi();
        // the user has allowed notifications, so Home asks for nothing before the screens it opens
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * The phone on a Wi-Fi network, as HomeLocalFragment finds it (a phone always has DHCP data;
     * Robolectric's WifiManager starts with none). The network is this machine's loopback one, so
     * the LAN search broadcasts to 127.255.255.255 and nowhere else.
     */
    public static void onHomeWifi() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F; // 127.0.0.1, little-endian as Android gives it
        dhcp.netmask = 0x000000FF;   // 255.0.0.0
        dhcp.gateway = 0x0100007F;
        shadowOf(wifi).setDhcpInfo(dhcp);
        wifi.setWifiEnabled(true);
    }

    public void stop() {
        DevicesManage.getInstance().deinitAll();
        mCamera.stop();
        System.clearProperty("ppcs.config");
        mSettings.delete();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The privacy policy as WelcomeActivity stores it once accepted. */
    public static void acceptPrivacyPolicy() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("privacyPolicy", true).commit();
    }

    /**
     * A device row as DeviceAddActivity writes it. The home list shows the newest first: order 2
     * is added after order 1 (createTime is a time in ms, as the add screen stores it).
     */
    public static DeviceVO saveDevice(String did, String name, String password, int order) {
        long createTime = 1700000000000L + order * 60000L;
        DeviceVO vo = new DeviceVO();
        vo.setUserId("-1");
        vo.setDid(did);
        vo.setName(name);
        vo.setUsername("admin");
        vo.setPassword(password);
        vo.setDataType(did.length() == 9 || did.length() == 10 ? "wifikit" : "cayvis");
        vo.setCreateTime(createTime);
        DBManager.addDevice(app(), vo);
        return vo;
    }

    /**
     * Home with one device saved (order 1), the privacy policy accepted and the microphone
     * allowed, as a user who has added it opens the app.
     */
    public static ActivityController<MainActivity> homeWith(String did, String name, String password) {
        acceptPrivacyPolicy();
        saveDevice(did, name, password, 1);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Whether Home's list shows the device named name online. */
    public static boolean online(ListView list, String name) {
        View row = row(list, R.id.tv_device_name, name);
        return row != null && app().getString(R.string.online)
                .contentEquals(((TextView) row.findViewById(R.id.tv_device_online)).getText());
    }

    public static DeviceVO savedDevice(String did) {
        List<DeviceVO> rows = DBManager.findDevices(app(), new DeviceVO("-1", did));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Runs the main looper (16 ms of clock a turn, so posted frames and short delays run) until
     * done holds, for at most WAIT_MS of real time.
     */
    public static boolean await(Condition done) {
        for (long end = System.currentTimeMillis() + WAIT_MS; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (done.met()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Lets the stand-in answer for ms of real time while the main looper delivers the broadcasts
     * (its clock stays).
     */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the screen settle: a few frames of the main looper. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** When the last tap() was, in real time. */
    private static long sLastTap;

    /**
     * A tap as a user makes it: more than Utils.isFastDoubleClick's 500 ms after the last one (that
     * window is kept on the real clock, in a static field), then the main looper runs.
     */
    public static void tap(View view) {
        afterTheLastTap();
        if (!view.isShown() || !view.isClickable()) {
            throw new AssertionError("a user can't tap " + view);
        }
        view.performClick();
        settle();
    }

    private static void afterTheLastTap() {
        long wait = sLastTap + 550 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        settle();
        sLastTap = System.currentTimeMillis();
    }

    /** A tap on the list's item at position, with tap()'s spacing. */
    public static void tapItem(AbsListView list, int position) {
        afterTheLastTap();
        int child = position - list.getFirstVisiblePosition();
        View view = child >= 0 && child < list.getChildCount() ? list.getChildAt(child) : null;
        if (!list.performItemClick(view, position, list.getAdapter().getItemId(position))) {
            throw new AssertionError("nothing handles a tap on item " + position + " of " + list);
        }
        settle();
    }

    /** The row of the list whose tv_device_name (or other TextView with id nameId) reads name. */
    public static View row(ListView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(nameId);
            if (text != null && name.contentEquals(text.getText())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Taps the picture (a recorder's: its channels) of the Home row named name, once the row shows
     * the device online, and starts the screen the tap opens, which must be type's.
     */
    public static <T extends Activity> ActivityController<T> openFromHome(MainActivity main, String name, Class<T> type) {
        ListView list = main.findViewById(R.id.lv_device_info);
        // a recorder's row shows one picture until the device has told how many channels it has
        boolean channels = type == LiveViewMoreActivity.class;
        if (!await(() -> row(list, R.id.tv_device_name, name) != null && main.getString(R.string.online)
                .contentEquals(((TextView) row(list, R.id.tv_device_name, name).findViewById(R.id.tv_device_online)).getText())
                && (!channels || row(list, R.id.tv_device_name, name).findViewById(R.id.ll_more_camera).isShown()))) {
            throw new AssertionError(name + " is not online on Home");
        }
        // a row shows online before the login has checked the password; until then a tap does
        // nothing, and the user taps again
        Intent next = null;
        for (long end = System.currentTimeMillis() + WAIT_MS; next == null && System.currentTimeMillis() < end; ) {
            View row = row(list, R.id.tv_device_name, name);
            View picture = row.findViewById(R.id.iv_device_img);
            tap(picture.isShown() ? picture : row.findViewById(R.id.ll_more_camera));
            next = shadowOf(main).getNextStartedActivity();
        }
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the tap on " + name + " opened " + next + ", not " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * Sends a cmd902 request ("GET /uri" or "PUT /uri" with an XML body) to a served device over
     * the device layer, as the settings pages do, and returns the device's answer: the first
     * answer for did that contains marker (the app may be asking the same device other things).
     */
    public static String cmd902(String did, String user, String password, String request, String marker) {
        final List<Intent> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("com.welteren.gcd10000.RET_AUTH");
        filter.addAction("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP");
        app().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        try {
            DevicesManage.getInstance().verification(did, user, password);
            if (!await(() -> find(got, "com.welteren.gcd10000.RET_AUTH", "DID", did) != null)) {
                throw new AssertionError("no login answer from " + did);
            }
            got.clear();
            DevicesManage.getInstance().cmd902(did, request, "");
            final String[] answer = new String[1];
            boolean answered = await(() -> {
                for (Intent intent : new ArrayList<>(got)) {
                    String http = intent.getStringExtra("http");
                    if ("com.welteren.gcd10000.GET_SET_CONFIG_BY_HTTP".equals(intent.getAction())
                            && did.equals(intent.getStringExtra("deviceId")) && http != null && http.contains(marker)) {
                        answer[0] = http;
                        return true;
                    }
                }
                return false;
            });
            if (!answered) {
                throw new AssertionError("no answer with " + marker + " from " + did + " to " + request);
            }
            return answer[0];
        } finally {
            app().unregisterReceiver(receiver);
        }
    }

    private static Intent find(List<Intent> intents, String action, String key, String did) {
        for (Intent intent : new ArrayList<>(intents)) {
            if (action.equals(intent.getAction()) && did.equals(intent.getStringExtra(key))) {
                return intent;
            }
        }
        return null;
    }

    public interface Condition {
        boolean met();
    }

    /**
     * The phone's network as the connectivity service lists it: one Wi-Fi network, named "WIFI"
     * as a phone names it (Robolectric's default network has no type name).
     */
    public static void wifiNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(1), wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }
}
