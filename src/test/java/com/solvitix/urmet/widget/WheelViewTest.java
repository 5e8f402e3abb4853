/*
 * Drives a WheelView through Robolectric with synthetic touch events and checks where its current
 * item settles and what its listeners heard. setUp builds the wheel inside a 200 x 500 px frame
 * and lets the main looper lay it out. It then attaches two listeners that append to one shared
 * events list, so each test sees only what its own gesture caused. Each test sends down, move and
 * up through touch(), then advances the paused main looper so the snap or fling can finish before
 * the asserts.
 */
package com.solvitix.urmet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.solvitix.urmet.adapter.DateNumericAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A minute wheel set up as Utils sets it up (adapter 0..59, current item, cyclic), 5 items of 100
 * px shown. Dragging or flinging changes the current item, and the listeners hear of it.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * The layout height is 5 * ITEM_HEIGHT so that, with 5 visible items, a move of ITEM_HEIGHT px
     * counts as one item in the asserts below; 270 px is 2.7 items.
     */
    private static final int ITEM_HEIGHT = 100;

    private Activity activity;
    private WheelView wheel;
    /**
     * Records each callback in order, as "started", "finished" or "old>new" for a change, so one
     * toString compares the whole sequence.
     */
    private List<String> events = new ArrayList<>();
    /**
     * Down time of the gesture in progress; every later event of the gesture must carry the same
     * down time as its ACTION_DOWN.
     */
    private long downTime;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        wheel = new WheelView(activity);
        wheel.setViewAdapter(new DateNumericAdapter(activity, 0, 59));
        wheel.setCurrentItem(30);
        wheel.setCyclic(true);
        wheel.setVisibleItems(5);
        root.addView(wheel, new FrameLayout.LayoutParams(200, 5 * ITEM_HEIGHT));
        // Runs pending layout work so the wheel has its size before any touch; the listeners are
        // added only after this, so nothing from setup reaches events.
        shadowOf(Looper.getMainLooper()).idle();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                events.add(oldValue + ">" + newValue);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("started");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("finished");
            }
        });
    }

    @Test
    public void slowDragUpSnapsToTheNearestItem() {
        // Up by 2.7 items in one move, too slowly to fling: the move passes 2 items at once, and
        // the snap takes the third.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 400);
        touch(MotionEvent.ACTION_MOVE, t + 1000, 400 - 270);
        touch(MotionEvent.ACTION_UP, t + 2000, 400 - 270);
        // Advances the paused looper's clock by one second so the snap animation runs to its end
        // and "finished" is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(33, wheel.getCurrentItem());
        assertEquals("[started, 30>32, 32>33, finished]", events.toString());
    }

    @Test
    public void slowDragDownLessThanHalfAnItemSnapsBack() {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 100);
        // Down by 140 px is 1.4 items: the move passes one item (30>29), and the leftover 0.4,
        // under half an item, is scrolled back, so no second change follows.
        touch(MotionEvent.ACTION_MOVE, t + 1000, 100 + 140);
        touch(MotionEvent.ACTION_UP, t + 2000, 100 + 140);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(29, wheel.getCurrentItem());
        assertEquals("[started, 30>29, finished]", events.toString());
    }

    @Test
    public void cyclicWheelWrapsFromLastToFirst() {
        wheel.setCurrentItem(59);
        // setCurrentItem(59) runs with the listeners attached, so clearing drops whatever it
        // reported before the gesture starts.
        events.clear();
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 400);
        // One item up from the last item, 59, wraps to 0 because the wheel is cyclic, and this is
        // reported as the single change 59>0.
        touch(MotionEvent.ACTION_MOVE, t + 1000, 400 - ITEM_HEIGHT);
        touch(MotionEvent.ACTION_UP, t + 2000, 400 - ITEM_HEIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, wheel.getCurrentItem());
        assertEquals("[started, 59>0, finished]", events.toString());
    }

    @Test
    public void wheelThatIsNotCyclicStopsAtItsLastItem() {
        // With cyclic off, three items up from 58 would pass the end of the 0..59 adapter; the
        // wheel stops at 59 and reports only 58>59.
        wheel.setCyclic(false);
        wheel.setCurrentItem(58);
        events.clear();
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 400);
        touch(MotionEvent.ACTION_MOVE, t + 1000, 400 - 3 * ITEM_HEIGHT);
        touch(MotionEvent.ACTION_UP, t + 2000, 400 - 3 * ITEM_HEIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(59, wheel.getCurrentItem());
        assertEquals("[started, 58>59, finished]", events.toString());
    }

    @Test
    public void flingKeepsTheWheelTurningAfterTheFingerLifts() {
        // 150 px in 30 ms: the finger alone moves 1.5 items.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, 400);
        touch(MotionEvent.ACTION_MOVE, t + 10, 350);
        touch(MotionEvent.ACTION_MOVE, t + 20, 300);
        touch(MotionEvent.ACTION_UP, t + 30, 250);
        // Read before idling the looper: at this point only the finger's own 150 px have moved the
        // wheel, one full item past 30.
        int whenLifted = wheel.getCurrentItem();
        // Ten seconds of looper time let the fling slow down and stop, however far it goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(31, whenLifted);
        assertEquals("finished", events.get(events.size() - 1));
        // Besides started, finished and 30>31, at least two more items went by, each reported.
        assertTrue(events.toString(), events.size() >= 5);
        // Because the wheel is cyclic the final item is not fixed, so only its range, 0..59, is
        // checked.
        assertTrue(wheel.getCurrentItem() >= 0 && wheel.getCurrentItem() < 60);
    }

    private void touch(int action, long time, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = time;
        }
        // The pointer is at x = 100, the middle of the 200 px wide wheel, with meta state 0.
        // Events go through dispatchTouchEvent as the framework would deliver them, and each is
        // recycled after use because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, 100, y, 0);
        wheel.dispatchTouchEvent(event);
        event.recycle();
    }
}
