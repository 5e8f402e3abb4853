package com.solvitix.urmet.activity;

import static com.solvitix.urmet.StandInHome.await;
import static com.solvitix.urmet.StandInHome.homeWith;
import static com.solvitix.urmet.StandInHome.openFromHome;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solvitix.urmet.StandInHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A recorder's live view (job 10), opened from Home with a tap on its channels. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewMoreActivityTest {
    private static final String NVR = "URMN-001001-NVRAA";

    private StandInHome home;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        home = new StandInHome(NVR + "=admin,nvr10011,recorder,4");
        main = homeWith(NVR, "Shop", "nvr10011");
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        home.stop();
    }

    @Test
    public void eachOfTheFourWindowsShowsItsChannel() {
        LiveViewMoreActivity recorder = openFromHome(main.get(), "Shop", LiveViewMoreActivity.class).get();
        // MonitorView's windows: the loading circle of window i has the id 16000 + i
        assertTrue(await(() -> {
            for (int i = 0; i < 4; i++) {
                View loading = recorder.findViewById(16000 + i);
                if (loading == null || loading.isShown()) {
                    return false;
                }
            }
            return true;
        }));
    }
}
