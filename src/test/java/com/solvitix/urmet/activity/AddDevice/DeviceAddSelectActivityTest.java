/*
 * Walks the add-device screens the way a user reaches them, starting each time from
 * DeviceAddTypeActivity and following every screen the app starts through next, which checks the
 * intent's target class and builds that activity from the same intent. The LAN and QR tests each
 * start a StandInHome serving one device and stop it in tearDown. In the QR test the test itself
 * plays the camera: it decodes the shown QR bitmap with ZXing and sends a UDP datagram over
 * loopback. Saved devices are then checked in the database through savedDevice.
 */
package com.solvitix.urmet.activity.AddDevice;

import static com.solvitix.urmet.StandInHome.app;
import static com.solvitix.urmet.StandInHome.await;
import static com.solvitix.urmet.StandInHome.row;
import static com.solvitix.urmet.StandInHome.savedDevice;
import static com.solvitix.urmet.StandInHome.tap;
import static com.solvitix.urmet.StandInHome.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The add methods (jobs 3-7) as the device-kind screen opens them, against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddSelectActivityTest {
    /**
     * CAM is served only in the LAN test and NEW_CAM only in the QR test, since each test's
     * StandInHome serves just the device it is given.
     */
    private static final String CAM = "URMC-000501-ADDLA";
    private static final String NEW_CAM = "URMC-000502-ADDQR";

    private StandInHome home;

    @After
    public void tearDown() {
        if (home != null) {
            home.stop();
        }
    }

    /** A recorder's add methods open; their icons are sized as children of their rows. */
    @Test
    public void aRecordersAddMethodsOpen() {
        DeviceAddTypeActivity type = Robolectric.buildActivity(DeviceAddTypeActivity.class).setup().get();
        tap(type.findViewById(R.id.ll_dvr_nvr));
        DeviceAddSelectActivity select = next(type, DeviceAddSelectActivity.class);
        // isShown is true only if the view and every one of its ancestors are visible, so a whole
        // row hidden by the screen reads as false.
        assertTrue(select.findViewById(R.id.ll_add_lan).isShown());
        assertFalse(select.findViewById(R.id.ll_add_qrcode).isShown());
    }

    /** Job 5: the LAN search lists the stand-in's camera; tapped, it is added with its ID. */
    @Test
    public void theLanSearchFindsACameraThatIsThenAdded() throws Exception {
        // The device line gives user admin, password cam12345, kind camera and 1 channel, in the
        // format StandInHome's constructor documents.
        home = new StandInHome(CAM + "=admin,cam12345,camera,1");
        DeviceAddSelectActivity select = camerasAddMethods();
        tap(select.findViewById(R.id.ll_add_lan));
        DeviceLANScanActivity lan = next(select, DeviceLANScanActivity.class);
        ListView found = lan.findViewById(R.id.lv_lan_scan);
        // The search is answered on the device layer's threads, so await keeps running the main
        // looper until a row whose tv_did reads CAM appears; it fails after WAIT_MS.
        assertTrue(await(() -> row(found, R.id.tv_did, CAM) != null));
        // getPositionForView turns the visible row into its adapter position, and tapItem turns
        // that position back into a child index.
        tapItem(found, found.getPositionForView(row(found, R.id.tv_did, CAM)));

        DeviceAddActivity add = next(lan, DeviceAddActivity.class);
        // The add screen arrives with the found ID already filled in; only the password is typed.
        assertEquals(CAM, ((TextView) add.findViewById(R.id.et_device_id)).getText().toString());
        ((TextView) add.findViewById(R.id.et_device_password)).setText("cam12345");
        tap(add.findViewById(R.id.btn_submit));
        // savedDevice returns null if no row was saved, so getPassword then throws and the test
        // fails.
        assertEquals("cam12345", savedDevice(CAM).getPassword());
    }

    /**
     * Job 6: the new camera reads the Wi-Fi QR code, answers on the port the code names, and comes
     * online: the binding screen says the network setup succeeded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraSetUpByQrCodeComesOnline() throws Exception {
        home = new StandInHome(NEW_CAM + "=admin,admin,camera,1");
        // Location is granted before the flow starts, as it would be for a user who has already
        // allowed it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DeviceAddSelectActivity select = camerasAddMethods();
        tap(select.findViewById(R.id.ll_add_qrcode));
        LuInputWiFiInfoActivity wifi = next(select, LuInputWiFiInfoActivity.class);
        ((TextView) wifi.findViewById(R.id.ssid_editview)).setText("HomeWiFi");
        ((TextView) wifi.findViewById(R.id.pwd_editview)).setText("wifi1234");
        tap(wifi.findViewById(R.id.btn_ok));
        LuQRCodeConfigWiFiActivity qr = next(wifi, LuQRCodeConfigWiFiActivity.class);

        // the camera's part: read the code, answer with its key to the port it names
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_imgview)).getDrawable()).getBitmap();
        // Group 1 is the key after K=. After A=, eight word characters and a plus sign are
        // skipped, then two 2-character groups are taken. The port is group 3 followed by group 2,
        // read as hex: groups "90" and "1F" give "1F90", which is 8080.
        Matcher m = Pattern.compile("&K=(\\w+)&A=\\w{8}\\+(\\w{2})(\\w{2})").matcher(decode(code));
        assertTrue(m.find());
        byte[] answer = ("K=" + m.group(1) + "&DID=" + NEW_CAM).getBytes(StandardCharsets.US_ASCII);
        // The socket binds to any free local port and only sends; try-with-resources closes it
        // after the single datagram.
        try (DatagramSocket camera = new DatagramSocket()) {
            camera.send(new DatagramPacket(answer, answer.length, InetAddress.getLoopbackAddress(),
                    Integer.parseInt(m.group(3) + m.group(2), 16)));
        }
        // peekNextStartedActivity leaves the intent queued, so next() can still take it below.
        assertTrue(await(() -> shadowOf(qr).peekNextStartedActivity() != null));
        assertNotNull(savedDevice(NEW_CAM));

        LuBindingDeviceActivity binding = next(qr, LuBindingDeviceActivity.class);
        String succeed = binding.getString(R.string.config_network_succeed_tip);
        assertTrue(await(() -> {
            // getShownDialogs also keeps dialogs that have since been dismissed, hence the
            // isShowing check. Dialogs without tv_content give null and are skipped.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView text = dialog.findViewById(R.id.tv_content);
                if (dialog.isShowing() && text != null && succeed.contentEquals(text.getText())) {
                    return true;
                }
            }
            return false;
        }));
    }

    /**
     * The camera kind leads to a select screen offering both the LAN and the QR methods.
     */
    private DeviceAddSelectActivity camerasAddMethods() {
        DeviceAddTypeActivity type = Robolectric.buildActivity(DeviceAddTypeActivity.class).setup().get();
        tap(type.findViewById(R.id.ll_camera));
        return next(type, DeviceAddSelectActivity.class);
    }

    /** The activity that from started last, started as the app starts it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue. If nothing was started it
        // returns null, and the getComponent call fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // Pixels are filled row by row, with a stride equal to the bitmap width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells ZXing the image holds only an unrotated code with nothing around it,
        // so the reader can skip locating it.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
