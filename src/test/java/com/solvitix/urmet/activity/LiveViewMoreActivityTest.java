/*
 * Drives LiveViewMoreActivity, opened from Home, against the devices a StandInHome serves. setUp
 * builds that home with two recorders, saves the second one and opens MainActivity on the first;
 * tearDown winds the activity down and then stops the home. Each test polls with await while the
 * main looper runs. The tests check that the four live windows show pictures, that playback
 * resumes from a timeline tap, and that switching from nine windows to four stops the seventh
 * channel's frames.
 */
package com.solvitix.urmet.activity;

import static com.solvitix.urmet.StandInHome.await;
import static com.solvitix.urmet.StandInHome.homeWith;
import static com.solvitix.urmet.StandInHome.openFromHome;
import static com.solvitix.urmet.StandInHome.saveDevice;
import static com.solvitix.urmet.StandInHome.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;
import com.welteren.gcd10000.core.P2PInterface;
import com.welteren.gcd10000.core.global.DevicesManage;
import com.welteren.gcd10000.core.global.DevicesManageTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;

/** A recorder's live view (job 10), opened from Home with a tap on its channels. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewMoreActivityTest {
    private static final String NVR = "URMN-001001-NVRAA";
    private static final String NVR9 = "URMN-001009-NVRAA";

    private StandInHome home;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Each argument is did=fields for one device; its second field matches the password passed
        // to saveDevice and homeWith below.
        home = new StandInHome(NVR + "=admin,nvr10011,recorder,4", NVR9 + "=admin,nvr10091,recorder,9");
        saveDevice(NVR9, "Mall", "nvr10091", 2);
        main = homeWith(NVR, "Shop", "nvr10011");
    }

    @After
    public void tearDown() {
        // The activity is paused, stopped and destroyed before the home stops, the reverse of the
        // order setUp built them in.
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
                // A missing view, or a loading circle still on screen, means that window has no
                // picture yet, so await keeps polling until all four are past loading.
                if (loading == null || loading.isShown()) {
                    return false;
                }
            }
            return true;
        }));
    }

    @Test
    public void playbackGoesOnFromWhereTheTimelineWasTapped() {
        LiveViewMoreActivity recorder = openFromHome(main.get(), "Shop", LiveViewMoreActivity.class).get();
        tap(recorder.findViewById(R.id.ll_playback));
        // the day's last recording plays, from 20:00
        assertTrue(await(() -> clock(recorder).compareTo("20:00:00") > 0));
        // the time line's callback for a tap at 12:31, inside the day's second recording
        recorder.onPositionTimeView(12, 31, 0);
        // the tap shows 12:31:00 at once; the device's frames then move it on from there
        assertTrue(await(() -> clock(recorder).compareTo("12:31:00") > 0 && clock(recorder).compareTo("20:00:00") < 0));
    }

    @Test
    public void fourWindowsAfterNineLeaveNoOtherChannelStreaming() {
        LiveViewMoreActivity recorder = openFromHome(main.get(), "Mall", LiveViewMoreActivity.class).get();
        AtomicInteger frames = new AtomicInteger();
        // Only updateMoreYUVFrame is overridden, to count every frame the listener receives for
        // the channel it is registered on.
        P2PInterface.IAVListener seventh = new DevicesManageTest.AVAdapter() {
            @Override
            public void updateMoreYUVFrame(String did, int channel, byte[] yuv, int width, int height, int codeRate, String info) {
                frames.incrementAndGet();
            }
        };
        // Channel index 6 is the seventh channel, the one the assertion message below names, and
        // it exists only while nine windows are shown.
        DevicesManage.getInstance().regAVListener(NVR9, 6, seventh);
        tap(recorder.findViewById(R.id.iv_live_nine));
        // Seeing channel 7 stream in nine-window mode first means the zero count at the end shows
        // the switch stopped it, not that it never started.
        assertTrue("channel 7 streams in nine windows", await(() -> frames.get() > 0));
        tap(recorder.findViewById(R.id.iv_live_four));
        // The first idle lets frames already under way at the switch arrive. Only frames counted
        // after the reset on the next line count against four-window mode.
        StandInHome.idle(1000);
        frames.set(0);
        StandInHome.idle(1000);
        assertEquals(0, frames.get());
    }

    /** The time of day of the playing time, "HH:mm:ss", or "" before one is shown. */
    private static String clock(LiveViewMoreActivity recorder) {
        String time = recorder.currentSetTime;
        // currentSetTime is taken as a date and time whose clock part starts at index 11, so
        // "2026-01-01 20:05:10" gives "20:05:10". Anything of 11 characters or fewer gives "",
        // which sorts before every time, so the callers' comparisons fail and await keeps polling.
        // String compareTo orders times correctly because HH:mm:ss is fixed-width.
        return time.length() > 11 ? time.substring(11) : "";
    }
}
