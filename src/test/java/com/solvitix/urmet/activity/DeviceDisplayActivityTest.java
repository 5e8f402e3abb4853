/*
 * Exercises DeviceDisplayActivity end to end. Home is launched with one saved multi-channel kit,
 * and the test waits for its row to show online. It then taps the row's camera button and builds
 * the player from the intent Home started. The first test checks the title, the first channel's
 * rendered frame, and the switch into playback with its summed record time. The second checks that
 * the snapshot and record buttons write files into the folder named by the intent's
 * screenshot_path extra. Both tests use openPlayer, and tearDown destroys the player, then Home,
 * and only then stops the StandInHome.
 */
package com.solvitix.urmet.activity;

import static com.solvitix.urmet.StandInHome.app;
import static com.solvitix.urmet.StandInHome.await;
import static com.solvitix.urmet.StandInHome.online;
import static com.solvitix.urmet.StandInHome.row;
import static com.solvitix.urmet.StandInHome.saveDevice;
import static com.solvitix.urmet.StandInHome.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 26: a Wi-Fi NVR kit's player, opened from its row on Home: the live grid, then playback. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDisplayActivityTest {
    private static final String KIT = "JA0000261";

    private StandInHome home;
    /**
     * Controllers are kept rather than bare activities, so tearDown can walk each one through
     * pause, stop and destroy. Either stays null if a test fails before it is built.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<DeviceDisplayActivity> player;

    @Before
    public void setUp() throws Exception {
        home = new StandInHome(KIT + "=admin,,recorder,4");
        // Both permissions are granted before any activity exists, so the player's permission
        // checks find them already granted.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandInHome.wifiNetwork();
    }

    @After
    public void tearDown() {
        // Teardown runs in the reverse of creation: player first, then Home, then the StandInHome
        // they talk to.
        if (player != null) {
            player.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        home.stop();
    }

    @Test
    public void theKitsPlayerShowsItsChannelsAndPlaysTheDaysRecordsBack() {
        DeviceDisplayActivity display = openPlayer();

        assertEquals("Shop NVR", ((TextView) display.findViewById(R.id.common_title_tv)).getText().toString());
        // the grid shows the first channels' video
        assertTrue(await(() -> display.mJAGlDisplay.getVideoVISIBLE(0)
                && display.mJAGlDisplay.getRender().getFrameWidth(0) > 0));
        // The time bar stays hidden until playback is chosen.
        assertEquals(View.GONE, display.findViewById(R.id.display_time_bar_ll).getVisibility());

        // playback: the date bar and time line show the day's records, the stand-in's 10, 5 and
        // 20 minutes
        tap(display.findViewById(R.id.display_bottom_action_three_ll));
        assertEquals(View.VISIBLE, display.findViewById(R.id.display_time_bar_ll).getVisibility());
        TextView total = display.findViewById(R.id.display_current_record_time_tv);
        // The day's records add up to 10 + 5 + 20 = 35 minutes, so the label must come to contain
        // Total 35 min. await is used because the text is filled in later than the tap.
        assertTrue(await(() -> total.getText().toString().contains("Total 35 min")));
        assertEquals(View.GONE, display.findViewById(R.id.display_play_state_iv).getVisibility());
    }

    /** Job 26: once the first frame is in, Snapshot saves a picture and Record a video of the channel on screen. */
    @Test
    public void theKitsPlayerSnapsAndRecordsTheChannelOnScreen() {
        DeviceDisplayActivity display = openPlayer();
        // The folder is read from the player's own start intent, so the test looks where the
        // activity was told to write.
        File folder = new File(display.getIntent().getStringExtra("screenshot_path"));
        // Snapshot and record act on the channel's picture, so the test first waits for channel 0
        // to report a non-zero frame width.
        assertTrue(await(() -> display.mJAGlDisplay.getRender().getFrameWidth(0) > 0));

        tap(display.findViewById(R.id.display_bottom_action_one_ll));
        assertTrue(await(() -> files(folder, ".jpeg").length == 1));
        assertTrue(files(folder, ".jpeg")[0].length() > 0);

        // The first tap starts recording and the second stops it. Right after that, exactly one
        // .mp4 with data must exist, with no waiting.
        tap(display.findViewById(R.id.display_bottom_action_two_ll));
        tap(display.findViewById(R.id.display_bottom_action_two_ll));
        File[] videos = files(folder, ".mp4");
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);
    }

    private DeviceDisplayActivity openPlayer() {
        // The policy is accepted and the kit saved before MainActivity is built, so Home starts
        // past the policy with the kit already listed.
        StandInHome.acceptPrivacyPolicy();
        saveDevice(KIT, "Shop NVR", "", 1);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = main.get().findViewById(R.id.lv_device_info);
        assertTrue(await(() -> online(list, "Shop NVR")));

        // ll_more_camera is looked up inside the Shop NVR row only, so the tap goes to that kit's
        // button.
        tap(row(list, R.id.tv_device_name, "Shop NVR").findViewById(R.id.ll_more_camera));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DeviceDisplayActivity.class.getName(), next.getComponent().getClassName());
        player = Robolectric.buildActivity(DeviceDisplayActivity.class, next).setup();
        return player.get();
    }

    private static File[] files(File folder, String suffix) {
        // Keeps files whose names start with the kit ID and end with the suffix. listFiles returns
        // null when the folder is missing or unreadable, and that becomes an empty array, so the
        // length checks fail instead of throwing.
        File[] found = folder.listFiles((dir, name) -> name.startsWith(KIT) && name.endsWith(suffix));
        return found == null ? new File[0] : found;
    }

}
