/*
 * Runs one TaskConnectDevice each for a kit served without a password, one served with a password,
 * and one that is not listed. Each task's callback turns whichever outcome it reports into a
 * string in a shared map and then releases its task. The test waits up to 15 s for all three
 * outcomes before it checks them.
 */
package com.app.jagles.sdk.task.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.jagles.StandInDevices;
import com.app.jagles.connect.JAConnector;
import com.app.jagles.sdk.dev.DeviceSetupTag;
import com.app.jagles.sdk.pojo.DeviceSetupInfo;
import com.app.jagles.sdk.task.listener.OnTaskChangedListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The connection test HomeLocalFragment runs when the online check cannot tell. */
@RunWith(RobolectricTestRunner.class)
public class TaskConnectDeviceTest {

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
    public void servedKitConnectsAndUnlistedOneFails() throws Exception {
        // As HomeLocalFragment reads the outcome: changed = online, error -24 (wrong password)
        // = online, any other error or a full timeout = offline.
        final Map<String, String> outcomes = new HashMap<>();
        for (final String id : new String[]{StandInDevices.SERVED, StandInDevices.SERVED_WITH_PASSWORD,
                StandInDevices.UNLISTED}) {
            // A new task for each id, so the three connections run side by side and each callback
            // releases only its own task.
            final TaskConnectDevice task = new TaskConnectDevice(RuntimeEnvironment.getApplication(),
                    DeviceSetupTag.CONNECT_DEVICE_2, 10000);
            task.setAuthFailedCount(1);
            task.setCallback(new OnTaskChangedListener() {
                @Override
                public boolean onTaskTimeout(DeviceSetupTag tag, Object extra, long usedTime) {
                    outcomes.put(id, "timeout");
                    task.release();
                    return true;
                }

                @Override
                public void onTaskError(DeviceSetupTag tag, Object extra) {
                    outcomes.put(id, "error " + extra);
                    task.release();
                }

                @Override
                public void onTaskChanged(DeviceSetupTag tag, Object extra, boolean finish) {
                    outcomes.put(id, "changed " + finish);
                    task.release();
                }
            });
            // Only the id is set and no password is given, while SERVED_WITH_PASSWORD is
            // configured with one, which is why that kit is expected to end in error -24.
            DeviceSetupInfo setupInfo = new DeviceSetupInfo();
            setupInfo.setEseeId(id);
            // exec returns true when the task has started; the outcome comes later through the
            // callback.
            assertTrue(task.exec(0, setupInfo, false));
        }

        assertTrue(StandInDevices.await(() -> outcomes.size() == 3, 15000));
        // onTaskChanged ran with finish true.
        assertEquals("changed true", outcomes.get(StandInDevices.SERVED));
        assertEquals("error -24", outcomes.get(StandInDevices.SERVED_WITH_PASSWORD));
        // The unlisted kit must end in an error; a "timeout" outcome would fail this startsWith
        // check.
        assertTrue(outcomes.get(StandInDevices.UNLISTED), outcomes.get(StandInDevices.UNLISTED).startsWith("error "));
        // That error must also not be -24, which the fragment would read as online.
        assertTrue(!"error -24".equals(outcomes.get(StandInDevices.UNLISTED)));
    }
}
