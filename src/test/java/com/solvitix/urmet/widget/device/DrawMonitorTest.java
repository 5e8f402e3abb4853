/*
 * Checks how DrawMonitor turns one-finger drags into zones on a 400 x 300 px view. drag() sends a
 * down, one move at the midpoint and an up, and getAllPoint() returns the zones kept so far in
 * drawing order. The tests cover corner ordering, clamping to the view's bounds, and the dropping
 * of taps and of zones past setMaxDraw. They also cover the calls that replace or clear the list.
 */
package com.solvitix.urmet.widget.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.welteren.gcd10000.core.P2PInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Zones are drawn with one finger, kept as top-left/bottom-right inside the view, up to the maximum. */
@RunWith(RobolectricTestRunner.class)
public class DrawMonitorTest {

    private DrawMonitor monitor;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        monitor = new DrawMonitor(activity);
        root.addView(monitor, new FrameLayout.LayoutParams(400, 300));
        // Idling the looper lays the view out, so its 400 x 300 size is known before drags are
        // clamped to it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(int x1, int y1, int x2, int y2) {
        long t = SystemClock.uptimeMillis();
        monitor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // One move halfway between the two corners, so the stroke is not a bare down/up pair.
        monitor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2f, (y1 + y2) / 2f, 0));
        monitor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void dragDrawsNormalizedClampedZone() {
        // DrawMonitor is also an IAVListener, so it can be registered where video frames are
        // delivered.
        assertTrue(monitor instanceof P2PInterface.IAVListener);
        // Dragged from bottom-right to top-left: the stored start takes the smaller x and y, (100,
        // 50), and the end takes the larger, (300, 250).
        drag(300, 250, 100, 50);
        drag(350, 100, 500, 400); // beyond the view: clamped to 400 x 300
        List<DrawMonitor.PointVO> zones = monitor.getAllPoint();
        assertEquals(2, zones.size());
        assertEquals(new Point(100, 50), zones.get(0).getStartPaint());
        assertEquals(new Point(300, 250), zones.get(0).getEndPaint());
        assertEquals(new Point(350, 100), zones.get(1).getStartPaint());
        assertEquals(new Point(400, 300), zones.get(1).getEndPaint());
    }

    @Test
    public void tapsAndZonesBeyondTheMaximumAreDropped() {
        monitor.setMaxDraw(2);
        // A 2 px move is kept as no zone at all.
        drag(10, 10, 12, 12); // a tap
        assertEquals(0, monitor.getAllPoint().size());
        drag(0, 0, 50, 50);
        drag(60, 60, 120, 120);
        // A third zone past the maximum of 2 is dropped, and the first two remain.
        drag(130, 130, 200, 200);
        assertEquals(2, monitor.getAllPoint().size());
    }

    @Test
    public void selectAllClearAndInitData() {
        drag(0, 0, 50, 50);
        // selectZoneAll replaces the drawn zone with one zone over the whole view, ending at (400,
        // 300); the overload takes the end corner from its arguments instead.
        monitor.selectZoneAll();
        assertEquals(1, monitor.getAllPoint().size());
        assertEquals(new Point(400, 300), monitor.getAllPoint().get(0).getEndPaint());
        monitor.selectZoneAll(350, 200);
        assertEquals(new Point(350, 200), monitor.getAllPoint().get(0).getEndPaint());
        monitor.clearZoneDraw();
        assertEquals(0, monitor.getAllPoint().size());
        // initData is given the corners in reverse order and stores them normalized, as a drag
        // would.
        monitor.initData(Arrays.asList(new DrawMonitor.PointVO(new Point(200, 150), new Point(20, 10))));
        assertEquals(new Point(20, 10), monitor.getAllPoint().get(0).getStartPaint());
        assertEquals(new Point(200, 150), monitor.getAllPoint().get(0).getEndPaint());
    }
}
