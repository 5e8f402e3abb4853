/*
 * Runs DeviceWifiActivity against one camera from StandInHome through the whole Wi-Fi hand-over.
 * The form is prefilled from the searchResult extra, the loading dialog is waited out, a password
 * is typed and Next is pressed, and then the result intent is read. setUp prepares the connection
 * singletons and sets the settings listener as DevicesOperate's callback before any activity
 * starts. Waits are written out by hand with idle(), which runs the main looper and sleeps briefly
 * between checks.
 */
package com.solvitix.urmet.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;
import com.welteren.gcd10000.core.ReceiveSettingListener;
import com.welteren.gcd10000.core.global.DevicesCayManage;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.global.DevicesOperate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Wi-Fi hand-over against the stand-in camera: online, network config, Wi-Fi info, then the
 * chosen network is sent and the status page is handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceWifiActivityTest {
    private static final String CAM = "URMC-000001-TESTA";
    /**
     * This is the upper bound for each wait loop. Each loop exits as soon as its condition holds.
     */
    private static final long WAIT_MS = 5000;

    private StandInHome home;

    @Before
    public void setUp() throws Exception {
        home = new StandInHome(CAM + "=admin,admin,camera,1");
        Application app = RuntimeEnvironment.getApplication();
        // These managers are process-wide singletons from getInstance, so they are prepared here
        // before the activity is built. setCallBack gives DevicesOperate the app's
        // ReceiveSettingListener to report to.
        DevicesCayManage.getInstance().initAll();
        DevicesManage.getInstance().breakConnect();
        DevicesOperate.getInstance().setCallBack(ReceiveSettingListener.getInstance(app));
    }

    @After
    public void tearDown() {
        home.stop();
    }

    @Test
    public void theChosenNetworkGoesToTheDeviceAndTheStatusPageIsHandedBack() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DeviceWifiActivity.class)
                .putExtra("DID", CAM).putExtra("searchResult", "\"Office\"");
        DeviceWifiActivity activity = Robolectric.buildActivity(DeviceWifiActivity.class, start).setup().get();
        EditText ssid = activity.findViewById(R.id.et_wifi_ssid);
        assertEquals("the phone's network, without quotes", "Office", ssid.getText().toString());

        // The loading dialog closes once the device's Wi-Fi info is in.
        long end = System.currentTimeMillis() + WAIT_MS;
        // The loop stops when the latest dialog is hidden or WAIT_MS has passed. If it times out,
        // the assertions further down fail.
        while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end) {
            idle();
        }
        ((EditText) activity.findViewById(R.id.et_wifi_pwd)).setText("secret123");
        // Past Utils.isFastDoubleClick's 500 ms window since any earlier tap.
        end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        // performClick is used directly so the tap is not delayed by anything but the wait above.
        activity.findViewById(R.id.btn_next).performClick();
        end = System.currentTimeMillis() + WAIT_MS;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            idle();
        }

        ShadowActivity shadow = shadowOf(activity);
        // The activity hands the status page back in its result (code 1 with the intent as data)
        // instead of starting it itself.
        assertEquals(1, shadow.getResultCode());
        Intent next = shadow.getResultIntent();
        assertEquals(DeviceWifiStatusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CAM, next.getStringExtra("DID"));
    }

    private static void idle() {
        // idle() runs only the tasks already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The 20 ms sleep gives other threads time to post their replies before the next idle.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
