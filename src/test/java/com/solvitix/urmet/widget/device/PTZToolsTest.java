/*
 * Checks how PTZTools maps fling velocities to a pan/tilt direction, and that steering does
 * nothing for monitors it does not handle. direction() takes two axis flags and the x and y
 * velocities, and returns "left", "right", "up", "down" or null.
 */
package com.solvitix.urmet.widget.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.welteren.gcd10000.core.device.custom.Monitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A fling moves the camera against the finger, along the faster or the restricted axis. */
@RunWith(RobolectricTestRunner.class)
public class PTZToolsTest {

    @Test
    public void directionOfFlings() {
        // A positive x velocity gives "left" and a negative one gives "right": the camera turns
        // opposite to the finger.
        assertEquals("left", PTZTools.direction(false, false, 1000, 100));
        assertEquals("right", PTZTools.direction(false, false, -1000, 100));
        assertEquals("up", PTZTools.direction(false, false, 100, 1000));
        assertEquals("down", PTZTools.direction(true, true, 100, -1000));
        // With only the first flag set, x decides even though y is faster.
        assertEquals("right", PTZTools.direction(true, false, -300, -1000));
        // With only the second flag set, y decides even though x is faster.
        assertEquals("up", PTZTools.direction(false, true, 1000, 300));
        // Too slow on both axes, so there is no direction.
        assertNull(PTZTools.direction(false, false, 50, 20));
    }

    @Test
    public void onlyPtzMonitorsAreSteered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Monitor monitor = new Monitor(activity);
        monitor.setDID("DID1");
        // A Monitor with only a DID set and a null monitor both give null.
        assertNull(PTZTools.ptzMonitorControl(monitor, false, false, 1000, 0));
        assertNull(PTZTools.ptzMonitorControl(null, false, false, 1000, 0));
    }
}
