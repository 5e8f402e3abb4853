/*
 * Runs JAGLDisplay against StandInDevices. The test connects channel 2 of the served device
 * through JAConnector, waits for the connect result broadcast, opens the channel's video on render
 * index 2 and checks the frames that are reported. setUp registers a receiver on the local
 * broadcast manager that keeps only the connect states broadcast for index 2. tearDown
 * disconnects, unregisters the receiver and stops the devices, in that order.
 */
package com.app.jagles.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.StandInDevices;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.connect.listener.osd.FrameResultAbs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The live view of the JA_ display screens: connect a channel, open its video, get frames. */
@RunWith(RobolectricTestRunner.class)
public class JAGLDisplayTest {

    private StandInDevices mDevices;
    /**
     * Written by the receiver and read by the await lambda in the test.
     */
    private final List<Integer> mStates = new ArrayList<>();
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other indices are ignored; a missing index reads as -1 and never
            // matches.
            if (intent.getIntExtra("ja_key_connect_index", -1) == 2) {
                mStates.add(intent.getIntExtra("ja_key_connect_state", -1));
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        mDevices = new StandInDevices();
        JAConnector.initialize(RuntimeEnvironment.getApplication());
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(mReceiver, new IntentFilter("ja_result_connect"));
    }

    @After
    public void tearDown() {
        // Disconnects the channel while the served devices are still running; they are stopped
        // last.
        JAConnector.disconnectDevice(StandInDevices.SERVED, 2);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(mReceiver);
        mDevices.stop();
    }

    @Test
    public void framesOfAConnectedChannelReachTheDisplay() throws Exception {
        String key = StandInDevices.SERVED;
        JAGLDisplay display = new JAGLDisplay(RuntimeEnvironment.getApplication());
        final List<Integer> frames = new ArrayList<>();
        display.setFrameResultAbs(new FrameResultAbs() {
            @Override
            public void onFrameResultCallBack(int errorCode, int index, long frameTime, int fps, int kbps,
                                              long timestamp) {
                // The list is locked on every access, here and in the checks below, because the
                // frame callback and the test's waits do not run in step with each other.
                synchronized (frames) {
                    frames.add(index);
                }
            }
        });
        display.setPageCount(4);
        display.setSplit(1);

        // render index 2 shows channel 2, as JA_BasePlayActivity connects and opens its cameras
        JAConnector.connectDevice(key, key, "admin:", 2, 2);
        // Video is opened only after state 6 has been reported for index 2, with a wait of at most
        // ten seconds.
        assertTrue(StandInDevices.await(() -> mStates.contains(6), 10000));
        display.openVideo(key, 0, 2, 2, false);

        // At least three frames must arrive, which shows that delivery goes on rather than
        // stopping after the first frame.
        assertTrue(StandInDevices.await(() -> {
            synchronized (frames) {
                return frames.size() >= 3;
            }
        }, 10000));
        synchronized (frames) {
            // Every frame must be reported for index 2; a frame for any other index fails the
            // test.
            for (int index : frames) {
                assertEquals(2, index);
            }
        }
        // The render reports the size of the frames the device served: 32 x 24.
        assertEquals(32, display.getRender().getFrameWidth(2));
        assertEquals(24, display.getRender().getFrameHeight(2));
        assertTrue(display.getVideoVISIBLE(2));
        // Releases the display before tearDown disconnects the channel.
        display.directDestroy();
    }
}
