/*
 * Asks DeviceController.checkOnlineState about the SERVED kit and about one that StandInDevices
 * does not list. Each callback stores its error code and state in a map under its id, and the test
 * waits until both ids have answered.
 */
package com.app.jagles.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.jagles.StandInDevices;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.okhttp.OnResultListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The online check HomeLocalFragment makes for each "wifikit" device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControllerTest {

    private StandInDevices mDevices;

    @Before
    public void setUp() throws Exception {
        mDevices = new StandInDevices();
        JAConnector.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mDevices.stop();
    }

    @Test
    public void servedKitIsOnlineAndUnlistedOneOffline() throws Exception {
        final Map<String, int[]> answers = new HashMap<>();
        // Both checks start before any waiting, so they run at the same time; each callback closes
        // over its own id.
        for (final String id : new String[]{StandInDevices.SERVED, StandInDevices.UNLISTED}) {
            DeviceController.checkOnlineState(id, new OnResultListener<Integer>() {
                @Override
                public void onResultCallback(int errorCode, Integer result) {
                    // A null result is stored as -1, so a missing state cannot pass for 0 or 1.
                    answers.put(id, new int[]{errorCode, result == null ? -1 : result});
                }
            });
        }

        assertTrue(StandInDevices.await(() -> answers.size() == 2, 10000));
        // errorCode 1 is an answer; state 0 is offline, anything else online
        assertEquals(1, answers.get(StandInDevices.SERVED)[0]);
        // The served kit reports state 1.
        assertEquals(1, answers.get(StandInDevices.SERVED)[1]);
        assertEquals(1, answers.get(StandInDevices.UNLISTED)[0]);
        assertEquals(0, answers.get(StandInDevices.UNLISTED)[1]);
    }
}
