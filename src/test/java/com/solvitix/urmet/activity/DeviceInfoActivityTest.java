/*
 * Checks the live view, playback tab and PTZ presets of DeviceInfoActivity against one camera held
 * by StandInHome. setUp starts that camera, builds Home with it through homeWith, and opens the
 * live view from its row with openFromHome. Each test therefore begins on a running live screen.
 * tearDown destroys Home and then stops the StandInHome.
 */
package com.solvitix.urmet.activity;

import static com.solvitix.urmet.StandInHome.await;
import static com.solvitix.urmet.StandInHome.homeWith;
import static com.solvitix.urmet.StandInHome.openFromHome;
import static com.solvitix.urmet.StandInHome.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A camera's live view (job 8), opened from Home with a tap on its picture. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {
    private static final String CAM = "URMC-000801-LIVEA";

    private StandInHome home;
    private ActivityController<MainActivity> main;
    private DeviceInfoActivity camera;

    @Before
    public void setUp() throws Exception {
        home = new StandInHome(CAM + "=admin,cam80801,camera,1");
        main = homeWith(CAM, "Garden", "cam80801");
        camera = openFromHome(main.get(), "Garden", DeviceInfoActivity.class).get();
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        home.stop();
    }

    @Test
    public void theCameraVideoReplacesTheLoadingCircle() {
        View loading = camera.findViewById(R.id.prg_monitor);
        // The loading circle must be hidden once video arrives. await retries the check until
        // then.
        assertTrue(await(() -> !loading.isShown()));
        assertTrue(camera.findViewById(R.id.monitor_view).isShown());
        // ll_photo is searched for under vp_frag_container, the container that holds the
        // fragment's views.
        assertTrue(camera.findViewById(R.id.vp_frag_container).findViewById(R.id.ll_photo).isShown());
    }

    @Test
    public void thePlaybackTabPlaysTheDaysRecordingsOnTheTimeline() {
        View loading = camera.findViewById(R.id.prg_monitor);
        assertTrue(await(() -> !loading.isShown()));
        tap(camera.findViewById(R.id.ll_playback));
        // After the tab switch, the wait covers both the timeline being shown and the loading
        // circle being hidden again.
        assertTrue(await(() -> camera.findViewById(R.id.timeLineView).isShown() && !loading.isShown()));
        assertTrue(camera.findViewById(R.id.ll_playback_date).isShown());
    }

    @Test
    public void presetKeysTypeTheNumberThatGoToSendsToTheCamera() {
        tap(camera.findViewById(R.id.vp_frag_container).findViewById(R.id.ll_ptz));
        tap(camera.findViewById(R.id.iv_ptz_preset));
        tap(camera.findViewById(R.id.btn_ptz_preset_1));
        tap(camera.findViewById(R.id.btn_ptz_preset_2));
        // The keys append digits: tapping 1 then 2 leaves "12" in the field, neither replacing the
        // first digit nor adding the two.
        assertEquals("12", ((EditText) camera.findViewById(R.id.et_preset_position)).getText().toString());
        tap(camera.findViewById(R.id.btn_ptz_preset_call));
        // The expected toast text is read from resources, so the check follows whatever language
        // the test runs in.
        String turned = camera.getString(R.string.live_ptz_preset_call);
        assertTrue(await(() -> turned.equals(ShadowToast.getTextOfLatestToast())));
    }
}
