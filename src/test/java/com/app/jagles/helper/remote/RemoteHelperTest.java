/*
 * Connects to the SERVED kit through JAConnector and fetches its settings document with
 * RemoteHelper.getDeviceInfo. The test then changes the image style, sends the document back with
 * setDeviceInfo, and fetches it again to see the change kept. Results arrive as local broadcasts:
 * mReceiver collects connect states and remote messages into two lists, and StandInDevices.await
 * polls their sizes while it runs the main looper, which is what delivers those broadcasts.
 */
package com.app.jagles.helper.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.StandInDevices;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.pojo.RemoteInfo;
import com.app.jagles.sdk.utils.JAGson;
import com.app.jagles.video.GLVideoConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The settings round trip of the JA_ setting screens: get, change and set, get again. */
@RunWith(RobolectricTestRunner.class)
public class RemoteHelperTest {

    private StandInDevices mDevices;
    private final List<Integer> mStates = new ArrayList<>();
    private final List<String> mMessages = new ArrayList<>();
    /**
     * Connect results and remote data come under different actions. Remote messages are kept only
     * when they name SERVED, so that answers from any other device cannot shift indices 0 to 2,
     * which the test reads in order.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ja_result_connect")) {
                // A broadcast with no state extra is recorded as -1, so it can never satisfy the
                // wait for state 6.
                mStates.add(intent.getIntExtra("ja_key_connect_state", -1));
            } else if (StandInDevices.SERVED.equals(intent.getStringExtra("ja_key_remote_device"))) {
                mMessages.add(intent.getStringExtra("ja_key_remote_message"));
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        // StandInDevices is created before JAConnector.initialize, so the ppcs.config property it
        // sets already exists at that point.
        mDevices = new StandInDevices();
        JAConnector.initialize(RuntimeEnvironment.getApplication());
        IntentFilter filter = new IntentFilter();
        filter.addAction("ja_result_connect");
        filter.addAction("ja_result_remote_data");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(mReceiver, filter);
    }

    @After
    public void tearDown() {
        // The test connected on channel 0, and this disconnects that same channel before the
        // device is stopped and the receiver is removed.
        JAConnector.disconnectDevice(StandInDevices.SERVED, 0);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(mReceiver);
        mDevices.stop();
    }

    @Test
    public void getSetGetRoundTripsThroughTheStandIn() throws Exception {
        String key = StandInDevices.SERVED;
        JAConnector.connectDevice(key, key, "admin:", 0, 0);
        // No command is sent until state 6 has shown up among the broadcasts; the wait gives up
        // after 10 s.
        assertTrue(StandInDevices.await(() -> mStates.contains(6), 10000));

        // Starts at -2 so that the next assertion fails if the listener has not run by the time
        // getDeviceInfo returns.
        final int[] sent = {-2};
        RemoteHelper.getDeviceInfo(key, 0, "", "admin", "", new GLVideoConnect.OnCommandResultListener() {
            @Override
            public void onCommandResult(int cmd, int result, int index, String message) {
                sent[0] = result;
            }
        });
        // The command result is checked as soon as the call returns, while the document itself
        // arrives later as a broadcast, which is waited for next.
        assertEquals(0, sent[0]);
        assertTrue(StandInDevices.await(() -> mMessages.size() == 1, 10000));
        RemoteInfo remoteInfo = JAGson.getInstance().fromJson(mMessages.get(0), RemoteInfo.class);
        assertEquals("standard", remoteInfo.getIPCam().getModeSetting().getImageStyle());

        // as the setting screens save: the edited document with Method "set"
        remoteInfo.setMethod("set");
        remoteInfo.getIPCam().getModeSetting().setImageStyle("bright");
        // The whole edited document goes back, and the reply is only checked for containing the
        // strings "option" and "success".
        RemoteHelper.setDeviceInfo(key, 0, JAGson.getInstance().toJson(remoteInfo));
        assertTrue(StandInDevices.await(() -> mMessages.size() == 2, 10000));
        assertTrue(mMessages.get(1), mMessages.get(1).contains("\"option\"") && mMessages.get(1).contains("\"success\""));

        // The second get uses the overload without a result listener, so only the broadcast shows
        // that it worked.
        RemoteHelper.getDeviceInfo(key, 0, "", "admin", "");
        assertTrue(StandInDevices.await(() -> mMessages.size() == 3, 10000));
        RemoteInfo changed = JAGson.getInstance().fromJson(mMessages.get(2), RemoteInfo.class);
        assertEquals("bright", changed.getIPCam().getModeSetting().getImageStyle());
    }
}
