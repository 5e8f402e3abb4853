/*
 * Builds a 1200 px wide DateTimeBarView, fixes its current time, and records every listener call
 * as a string in events. The drag test sends a down, a single move and an up at two zoom levels,
 * then checks the new current time against the span per pixel and the exact sequence of calls. The
 * block test adds blocks before and after the current time and moves the time, to see when
 * isHasRightBlock turns true and false.
 */
package com.app.jagles.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import java.util.Collections;
import java.util.List;

/**
 * A 1200 px time bar: dragging moves the time by the zoom's span per width, the listener hears the
 * drag and its end, and a block ending after the current time counts as a block on the right.
 */
@RunWith(RobolectricTestRunner.class)
public class DateTimeBarViewTest {

    /**
     * A fixed current time in milliseconds, so every expected time is an exact sum.
     */
    private static final long T = 1700000000000L;

    private DateTimeBarView bar;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        bar = new DateTimeBarView(activity);
        // The 1200 px width is what the figures of 72 s and 6 s per pixel rely on.
        root.addView(bar, new FrameLayout.LayoutParams(1200, 100));
        // Layout runs before setCurrentTime, so the bar already has its width.
        shadowOf(Looper.getMainLooper()).idle();
        bar.setCurrentTime(T);
        bar.setOnTimeBarMoveListener(new DateTimeBarView.OnTimeBarMoveListener() {
            @Override
            public void onTimeBarMove(long time) {
                events.add("move " + time);
            }

            @Override
            public void onTimeBarMoveStop() {
                events.add("stop");
            }

            @Override
            public void onTimeBarScale(int progress, boolean fromUser) {
                events.add("scale " + progress + " " + fromUser);
            }
        });
    }

    @Test
    public void dragLeftMovesForwardBySpanPerWidth() {
        // Progress 0 shows 24 h across 1200 px: 72 s a pixel, so 100 px is 2 hours.
        bar.setProgress(0);
        // 100 px to the left, at 72 s a pixel, is 7,200,000 ms forward.
        drag(600, 500);

        assertEquals(T + 2 * 60 * 60 * 1000L, bar.getCurrentTime());
        // setProgress reports "scale 0 false", not from the user; the single move reports the
        // final time, and the up reports stop.
        assertEquals("[scale 0 false, move " + (T + 7200000L) + ", stop]", events.toString());

        // Progress 50 shows 2 h: 6 s a pixel, so 100 px to the right is 10 minutes back.
        bar.setProgress(50);
        // The progress reads back as it was set.
        assertEquals(50, bar.getProgress());
        // 100 px to the right at 6 s a pixel is 600,000 ms back from the time the first drag left.
        drag(500, 600);
        assertEquals(T + 2 * 60 * 60 * 1000L - 10 * 60 * 1000L, bar.getCurrentTime());
    }

    @Test
    public void rightBlockIsOneEndingAfterTheCurrentTime() {
        // The before block ends 30 minutes before T; the after block starts an hour after T.
        DateTimeBarView.TimeBarInfo before = info(T - 3600000L, T - 1800000L);
        DateTimeBarView.TimeBarInfo after = info(T + 3600000L, T + 7200000L);

        bar.addBlock(0xff7fa1ce, Collections.singletonList(before));
        // A block that lies wholly before the current time does not count as a block on the right.
        assertFalse(bar.isHasRightBlock());

        bar.addBlock(0xfff17575, Collections.singletonList(after));
        assertTrue(bar.isHasRightBlock());

        // With the current time equal to the block's end it no longer counts, so the block's end
        // must be strictly after the current time.
        bar.setCurrentTime(T + 7200000L);
        assertFalse(bar.isHasRightBlock());

        bar.setCurrentTime(T);
        // clearBlock removes the after block too, even with the time back at T.
        bar.clearBlock();
        assertFalse(bar.isHasRightBlock());
    }

    private static DateTimeBarView.TimeBarInfo info(long start, long end) {
        DateTimeBarView.TimeBarInfo info = new DateTimeBarView.TimeBarInfo();
        info.setStartTime(start);
        info.setEndTime(end);
        return info;
    }

    /**
     * Only one move per drag, 10 ms after the down, so the listener hears exactly one move.
     */
    private void drag(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, t, fromX);
        send(MotionEvent.ACTION_MOVE, t + 10, toX);
        send(MotionEvent.ACTION_UP, t + 20, toX);
    }

    private void send(int action, long time, float x) {
        // The events are at y 50, the middle of the 100 px tall bar.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, 50, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }
}
