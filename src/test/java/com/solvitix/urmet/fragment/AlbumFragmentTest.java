/*
 * Checks the Album tab of MainActivity against files placed in ConstantsCore.SCREENSHOT_DIR. The
 * test saves three devices, writes a picture for one and a video for another, and starts
 * MainActivity. It waits for FList to hold all three, then opens the Album tab and switches
 * between videos and pictures, each time reading the dids the list's adapter holds. A tap on the
 * first row must start AlbumActivity with that device's DID and name. tearDown destroys
 * MainActivity only if the test built it.
 */
package com.solvitix.urmet.fragment;

import static com.solvitix.urmet.StandInHome.await;
import static com.solvitix.urmet.StandInHome.saveDevice;
import static com.solvitix.urmet.StandInHome.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;
import com.solvitix.urmet.activity.AlbumActivity;
import com.solvitix.urmet.activity.MainActivity;
import com.solvitix.urmet.entity.DevListVO;
import com.solvitix.urmet.global.FList;
import com.welteren.gcd10000.core.global.ConstantsCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Album tab (AlbumFragment): the devices that have pictures, or videos, on the phone. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {
    private static final String WITH_PICTURE = "URMC-000201-ALBMA";
    private static final String WITHOUT_FILES = "URMC-000202-ALBMB";
    private static final String WITH_VIDEO = "URMC-000203-ALBMC";

    private StandInHome home;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        home = new StandInHome();
    }

    @After
    public void tearDown() {
        // main stays null when a test fails before building MainActivity, and the null check keeps
        // tearDown from replacing that failure with a NullPointerException.
        if (main != null) {
            main.pause().stop().destroy();
        }
        home.stop();
    }

    /** A file as the live pages save a snapshot or recording: SCREENSHOT_DIR/did_time.ext. */
    private static void saveFile(String did, String extension) throws IOException {
        // mkdirs comes first so FileOutputStream can create the file inside the directory; it
        // changes nothing when the directory already exists.
        new File(ConstantsCore.SCREENSHOT_DIR).mkdirs();
        try (FileOutputStream out = new FileOutputStream(
                new File(ConstantsCore.SCREENSHOT_DIR, did + "_1767261600000" + extension))) {
            // Three bytes make the file non-empty; the test does not read them back.
            out.write(new byte[]{1, 2, 3});
        }
    }

    private List<String> listedDevices(ListView list) {
        List<String> dids = new ArrayList<>();
        // The adapter's items are read rather than row views, so rows not yet laid out still
        // count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            dids.add(((DevListVO) list.getAdapter().getItem(i)).getDid());
        }
        return dids;
    }

    @Test
    public void albumListsTheDevicesWithPicturesOrVideos() throws Exception {
        saveDevice(WITH_PICTURE, "Garden", "pwd12345", 3);
        saveDevice(WITHOUT_FILES, "Garage", "pwd12345", 2);
        saveDevice(WITH_VIDEO, "Porch", "pwd12345", 1);
        saveFile(WITH_PICTURE, ".jpg");
        saveFile(WITH_VIDEO, ".mp4");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // The album lists are checked only after all three saved devices have reached FList.
        assertTrue(await(() -> FList.getInstance().size() == 3));

        tap(activity.findViewById(R.id.ll_tab_album));
        assertTrue(activity.findViewById(R.id.iv_tab_album).isSelected());
        ListView list = activity.findViewById(R.id.lv_album_device);
        // WITHOUT_FILES has no file and WITH_VIDEO only an .mp4, so the picture view lists
        // WITH_PICTURE alone.
        assertTrue(await(() -> listedDevices(list).equals(Arrays.asList(WITH_PICTURE))));
        assertTrue(list.isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_nothing_album).getVisibility());

        tap(activity.findViewById(R.id.ll_video));
        // After the switch to videos, only the device with the .mp4 file is listed.
        assertTrue(await(() -> listedDevices(list).equals(Arrays.asList(WITH_VIDEO))));

        tap(activity.findViewById(R.id.ll_image));
        // getChildCount() > 0 also waits for a row view to exist, so tapItem has a row to tap.
        assertTrue(await(() -> listedDevices(list).equals(Arrays.asList(WITH_PICTURE)) && list.getChildCount() > 0));
        // a device's row opens its pictures
        StandInHome.tapItem(list, 0);
        // The started Intent is read from MainActivity's shadow; Robolectric records it instead of
        // launching AlbumActivity.
        Intent pictures = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(WITH_PICTURE, pictures.getStringExtra("DID"));
        assertEquals("Garden", pictures.getStringExtra("name"));
    }
}
