/*
 * Tests which rows DeviceSetActivity shows for two device kinds held by one StandInHome: a camera
 * and a doorbell, both saved before Home is built. openSettings waits for the named row to be
 * online, taps its settings button, and builds the menu from the intent Home recorded. Rows are
 * shown or hidden as the device's report comes in, so the visibility checks wait. The camera test
 * also follows a row tap to DeviceSetFragActivity.
 */
package com.solvitix.urmet.activity;

import static com.solvitix.urmet.StandInHome.await;
import static com.solvitix.urmet.StandInHome.online;
import static com.solvitix.urmet.StandInHome.row;
import static com.solvitix.urmet.StandInHome.saveDevice;
import static com.solvitix.urmet.StandInHome.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The settings menu, opened from a Home row's settings button: it shows the rows of what the
 * device reports it supports, and a row opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetActivityTest {
    private static final String CAM = "URMC-000401-SETMA";
    private static final String BELL = "URMD-000402-SETMB";

    private StandInHome home;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // One StandInHome serves both devices, each entry keyed by its ID.
        home = new StandInHome(CAM + "=admin,cam12345,camera,1", BELL + "=admin,bell1234,doorbell,1");
        StandInHome.acceptPrivacyPolicy();
        // Both devices are saved before MainActivity is built, so Home's list holds both rows from
        // the start.
        saveDevice(CAM, "Garden", "cam12345", 1);
        saveDevice(BELL, "Front door", "bell1234", 2);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        home.stop();
    }

    @Test
    public void cameraMenuShowsWhatTheCameraSupportsAndATapOpensThePage() {
        DeviceSetActivity menu = openSettings("Garden");
        assertTrue("the camera reports e-mail and wired network", await(() -> menu.findViewById(R.id.ll_set_email).isShown()
                && menu.findViewById(R.id.ll_set_wired).isShown()));
        // A height above zero shows that the time row was laid out, not only attached.
        assertTrue(menu.findViewById(R.id.ll_set_time).getHeight() > 0);
        assertFalse("a camera doesn't sleep", menu.findViewById(R.id.ll_set_sleep).isShown());
        assertFalse(menu.findViewById(R.id.ll_set_call_play).isShown());

        tap(menu.findViewById(R.id.ll_set_time));
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(DeviceSetFragActivity.class.getName(), page.getComponent().getClassName());
        // The page is told which setting to open by the tapped row's own view id, passed as the
        // int extra type. The default of 0 matches no generated R.id value, so a missing extra
        // fails the check.
        assertEquals(R.id.ll_set_time, page.getIntExtra("type", 0));
    }

    @Test
    public void doorbellMenuShowsItsCallAndSleepRowsAndNoMirror() {
        DeviceSetActivity menu = openSettings("Front door");
        assertTrue("the doorbell's motion document has the call ring", await(() -> menu.findViewById(R.id.ll_set_call_play).isShown()));
        // The call ring switch must start selected, as the doorbell reports it.
        assertTrue(menu.findViewById(R.id.iv_calling_voice).isSelected());
        assertTrue(menu.findViewById(R.id.ll_set_leave_message).isShown());
        assertTrue(menu.findViewById(R.id.ll_set_sleep).isShown());
        assertFalse(menu.findViewById(R.id.ll_set_mirror).isShown());
        // For the doorbell, the alarm row's label must read the set_subcribe string.
        assertEquals(menu.getString(R.string.set_subcribe), ((TextView) menu.findViewById(R.id.tv_set_alarm)).getText().toString());
    }

    private DeviceSetActivity openSettings(String name) {
        MainActivity home = main.get();
        ListView list = home.findViewById(R.id.lv_device_info);
        assertTrue(await(() -> online(list, name)));
        tap(row(list, R.id.tv_device_name, name).findViewById(R.id.ll_setting));
        // Nothing is launched by the tap. The started intent is read from Home's shadow, and the
        // menu is built from it by hand.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceSetActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DeviceSetActivity.class, next).setup().get();
    }
}
