/*
 * Tests LuPolygonAreaCoverView on a 600x300 view: preset polygons, taps that add corners, dragging
 * one corner, and the savePoints checks for too few corners, too many corners and crossing edges.
 * The saved points are static: getSavedPoints reads them, and a newly built view restores from
 * them. For that reason setUp clears them before each test. ShadowToast's latest text shows which
 * check refused or accepted a save.
 */
package com.solvitix.urmet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.solvitix.urmet.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Presets, dragging corners and the checks of savePoints. */
@RunWith(RobolectricTestRunner.class)
public class LuPolygonAreaCoverViewTest {

    private Activity activity;
    private LuPolygonAreaCoverView view;

    @Before
    public void setUp() {
        // The saved points outlive the view and the test, so they are cleared here to keep each
        // test on its own.
        LuPolygonAreaCoverView.setSavedPoints(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        view = new LuPolygonAreaCoverView(activity);
        root.addView(view, new FrameLayout.LayoutParams(600, 300));
        // Lays the view out, so its 600x300 size is known before presets and touches; the expected
        // positions depend on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void presetsAndClear() {
        for (int n = 3; n <= 8; n++) {
            view.setDefaultPolygon(n);
            assertEquals(n, view.getPoints().size());
        }
        // first corner straight above the centre
        view.setDefaultPolygon(4);
        // The centre of 600x300 is (300, 150), so the first corner at y = 50 sits 100 px straight
        // above it.
        assertEquals(300f, view.getPoints().get(0).x, 0.5f);
        assertEquals(50f, view.getPoints().get(0).y, 0.5f);
        // 0 removes every corner; saving then fails with the not-enough text.
        view.setDefaultPolygon(0);
        assertEquals(0, view.getPoints().size());
        assertFalse(view.savePoints());
        assertEquals(activity.getString(R.string.polygon_area_no_enough), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsAddCornersDragMovesOneAndSaveKeepsFractions() {
        // Three taps at (100,100), (500,100) and (300,250) each add one corner.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        touch(MotionEvent.ACTION_DOWN, 500, 100);
        touch(MotionEvent.ACTION_UP, 500, 100);
        touch(MotionEvent.ACTION_DOWN, 300, 250);
        touch(MotionEvent.ACTION_UP, 300, 250);
        assertEquals(3, view.getPoints().size());
        // drag the last corner down to the edge
        touch(MotionEvent.ACTION_DOWN, 305, 252);
        touch(MotionEvent.ACTION_MOVE, 300, 290);
        // y = 400 is past the 300 px bottom, so the corner is expected to stop at y = 300.
        touch(MotionEvent.ACTION_MOVE, 300, 400);
        touch(MotionEvent.ACTION_UP, 300, 400);
        assertEquals(3, view.getPoints().size());
        assertEquals(300f, view.getPoints().get(2).y, 0.01f);
        assertTrue(view.savePoints());
        assertEquals(activity.getString(R.string.polygon_area_save), ShadowToast.getTextOfLatestToast());
        List<PointF> saved = LuPolygonAreaCoverView.getSavedPoints();
        // Saved points are fractions of the view size: 100/600 = 1/6, 100/300 = 1/3, and 300/300 =
        // 1.
        assertEquals(1 / 6f, saved.get(0).x, 0.001f);
        assertEquals(1 / 3f, saved.get(0).y, 0.001f);
        assertEquals(1f, saved.get(2).y, 0.001f);
    }

    @Test
    public void crossingEdgesAndTooManyCornersAreRefused() {
        // Eight corners is the largest preset; a further tap is refused with the too-many text and
        // the count stays at 8.
        view.setDefaultPolygon(8);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertEquals(8, view.getPoints().size());
        assertEquals(activity.getString(R.string.polygon_area_too_many), ShadowToast.getTextOfLatestToast());

        // In this order the edge (0,0)-(100,100) crosses the edge (100,0)-(0,100), a bow tie; the
        // square order below has no crossing.
        assertTrue(LuPolygonAreaCoverView.isSelfIntersecting(Arrays.asList(
                new PointF(0, 0), new PointF(100, 100), new PointF(100, 0), new PointF(0, 100))));
        assertFalse(LuPolygonAreaCoverView.isSelfIntersecting(Arrays.asList(
                new PointF(0, 0), new PointF(100, 0), new PointF(100, 100), new PointF(0, 100))));
        // a bow tie drawn by hand is not saved
        view.setDefaultPolygon(0);
        // The same bow tie at a larger scale: all four taps add corners, but the save is refused
        // with the overlap text.
        float[][] bow = {{50, 50}, {250, 250}, {250, 50}, {50, 250}};
        for (float[] p : bow) {
            touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
            touch(MotionEvent.ACTION_UP, p[0], p[1]);
        }
        assertFalse(view.savePoints());
        assertEquals(activity.getString(R.string.polygon_is_overlap), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedPolygonComesBackInANewView() {
        // Fractions of the view: top middle, bottom right and bottom left.
        LuPolygonAreaCoverView.setSavedPoints(Arrays.asList(new PointF(0.5f, 0f), new PointF(1f, 1f),
                new PointF(0f, 1f)));
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        LuPolygonAreaCoverView second = new LuPolygonAreaCoverView(activity);
        root.addView(second, new FrameLayout.LayoutParams(200, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, second.getPoints().size());
        // In a 200x100 view, 0.5 * 200 = 100 for x and 1 * 100 = 100 for y.
        assertEquals(100f, second.getPoints().get(0).x, 0.01f);
        assertEquals(100f, second.getPoints().get(1).y, 0.01f);
    }
}
