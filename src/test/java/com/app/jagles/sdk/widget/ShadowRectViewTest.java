/*
 * Checks ShadowRectView against a picture 1000 px wide and 500 px tall placed at (0, 50) inside a
 * 1000 x 600 view. setUp lays the view out, sets the size and offset limits, and turns every
 * listener callback into a string. Each test then compares the collected strings, or the view's
 * offsets and scales, with numbers worked out from those limits.
 */
package com.app.jagles.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A mask over a 1000 x 500 picture whose top-left is at (0, 50): the rectangle is fitted into the
 * picture, dragging it stops at the picture's edge, and a tap is reported as a click.
 */
@RunWith(RobolectricTestRunner.class)
public class ShadowRectViewTest {

    private ShadowRectView rect;
    /**
     * Filled by the listener in callback order; the list's toString gives the "[a, b]" form the
     * tests compare against.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        rect = new ShadowRectView(activity);
        root.addView(rect, new FrameLayout.LayoutParams(1000, 600));
        // Lets the main looper run the pending work, so the view is attached and laid out at 1000
        // x 600 before the limits are set.
        shadowOf(Looper.getMainLooper()).idle();
        rect.setMaxWidth(1000);
        rect.setMaxHeight(500);
        rect.setMinWidth(200);
        rect.setMinHeight(75);
        rect.setMinOffsetX(0);
        rect.setMinOffsetY(50);
        rect.setListener(new ShadowRectView.OnTouchEventListener() {
            @Override
            public void onRectChange(ShadowRectView v) {
                events.add("change " + v.getOffsetX() + "," + v.getOffsetY());
            }

            @Override
            public void onClickEdit(ShadowRectView v) {
                events.add("click");
            }
        });
    }

    @Test
    public void resetRectFitsTheRectangleIntoThePicture() {
        // With the setUp limits, the expected scales are the minimum sizes over the picture sizes:
        // 200 / 1000 = 0.2 and 75 / 500 = 0.15. The offsets are the picture's top-left.
        rect.resetRect();
        assertEquals(0f, rect.getOffsetX(), 0);
        assertEquals(50f, rect.getOffsetY(), 0);
        assertEquals(0.2f, rect.getRectScaleX(), 0.0001f);
        assertEquals(0.15f, rect.getRectScaleY(), 0.0001f);

        // A 300 px wide rectangle at x = 900 would end at 1200, so it is pulled back to 1000 - 300
        // = 700. A 1000 px height is more than the 500 px picture, so the Y scale is 1 and Y stays
        // at 50.
        rect.setOffsetX(900);
        rect.setRectWidth(300);
        rect.setRectHeight(1000);
        rect.resetRect();
        assertEquals(700f, rect.getOffsetX(), 0);
        assertEquals(50f, rect.getOffsetY(), 0);
        assertEquals(1f, rect.getRectScaleY(), 0);
    }

    @Test
    public void editingDragStopsAtTheEdgeAndATapClicks() {
        rect.setRectWidth(200);
        rect.setRectHeight(100);
        rect.resetRect();
        // The touch steps below run with the view in status 1.
        rect.switchStatus(1);

        // Grabbed in the middle and pulled 2000 px right: the rectangle stops at 1000 - 200.
        long t = SystemClock.uptimeMillis();
        // After resetRect the rectangle covers x 0..200 and y 50..150, so the DOWN at (100, 100)
        // lands inside it. The 20 px downward part of the move takes Y from 50 to 70, and exactly
        // one change is expected over the whole gesture.
        send(MotionEvent.ACTION_DOWN, t, 100, 100);
        send(MotionEvent.ACTION_MOVE, t + 10, 2100, 120);
        send(MotionEvent.ACTION_UP, t + 20, 2100, 120);
        assertEquals("[change 800.0,70.0]", events.toString());

        // A touch outside the rectangle is not taken; a tap inside is a click.
        MotionEvent outside = MotionEvent.obtain(t + 30, t + 30, MotionEvent.ACTION_DOWN, 100, 400, 0);
        // The rectangle now spans x 800..1000 and y 70..170, so y = 400 misses it and
        // dispatchTouchEvent returns false.
        assertEquals(false, rect.dispatchTouchEvent(outside));
        // (850, 100) is inside the moved rectangle and the finger does not move, so only a click
        // is added, with no change.
        send(MotionEvent.ACTION_DOWN, t + 40, 850, 100);
        send(MotionEvent.ACTION_UP, t + 50, 850, 100);
        assertEquals("[change 800.0,70.0, click]", events.toString());
    }

    /**
     * Sends one event stamped with the given time and recycles it, since obtain takes it from a
     * shared pool.
     */
    private void send(int action, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        rect.dispatchTouchEvent(event);
        event.recycle();
    }
}
