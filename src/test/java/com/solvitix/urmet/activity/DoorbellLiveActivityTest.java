/*
 * Opens DoorbellLiveActivity from a Home that lists one doorbell held by StandInHome, taps unlock,
 * and waits for the success toast. setUp builds Home with the doorbell, and tearDown destroys Home
 * before stopping the StandInHome. The live screen is reached through openFromHome, which returns
 * its controller.
 */
package com.solvitix.urmet.activity;

import static com.solvitix.urmet.StandInHome.await;
import static com.solvitix.urmet.StandInHome.homeWith;
import static com.solvitix.urmet.StandInHome.openFromHome;
import static com.solvitix.urmet.StandInHome.tap;
import static org.junit.Assert.assertTrue;

import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A video doorbell (job 12), opened from Home with a tap on its picture. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellLiveActivityTest {
    private static final String BELL = "URMD-001201-BELLA";

    private StandInHome home;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        home = new StandInHome(BELL + "=admin,bell1201,doorbell,1");
        main = homeWith(BELL, "Front door", "bell1201");
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        home.stop();
    }

    @Test
    public void unlockOpensTheDoor() {
        DoorbellLiveActivity doorbell = openFromHome(main.get(), "Front door", DoorbellLiveActivity.class).get();
        tap(doorbell.findViewById(R.id.iv_unlock));
        String unlocked = doorbell.getString(R.string.doorbell_unlock_success);
        // The expected text comes from resources, so the check follows the app's language. await
        // keeps rechecking because the toast may appear after the tap returns.
        assertTrue(await(() -> unlocked.equals(ShadowToast.getTextOfLatestToast())));
    }
}
