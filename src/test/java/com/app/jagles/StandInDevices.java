package com.app.jagles;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welteren.standin.StandInCamera;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.ServerSocket;

/**
 * The stand-in camera on a loopback port, with a settings file that serves two Wi-Fi NVR kits;
 * the P2P layer finds it through the "ppcs.config" property.
 */
public class StandInDevices {

    /** A kit the stand-in serves: user admin, empty password, 4 channels. */
    public static final String SERVED = "JA0000001";
    /** A kit the stand-in serves with a password. */
    public static final String SERVED_WITH_PASSWORD = "JA00000002";
    /** A kit the settings do not list. */
    public static final String UNLISTED = "JA0000009";

    private final File mSettings;
    private final StandInCamera mCamera;

    public StandInDevices() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        mSettings = File.createTempFile("standin-jagles", ".properties");
        try (Writer out = new FileWriter(mSettings)) {
            out.write("host=127.0.0.1\n");
            out.write("port=" + port + "\n");
            out.write("device." + SERVED + "=admin,,recorder,4\n");
            out.write("device." + SERVED_WITH_PASSWORD + "=admin,secret,recorder,4\n");
        }
        System.setProperty("ppcs.config", mSettings.getPath());
        mCamera = new StandInCamera(mSettings);
        mCamera.start();
    }

    public void stop() {
        mCamera.stop();
        System.clearProperty("ppcs.config");
        mSettings.delete();
    }

    /** Runs the main looper until done says so, for at most timeoutMs. */
    public static boolean await(Condition done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.met()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public interface Condition {
        boolean met();
    }
}
