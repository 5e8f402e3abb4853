/*
 * Places a 100x40 view in a RelativeLayout sized to 500x300 and attaches OnDragTouchListener. It
 * then records the onDragged and onClick callbacks as strings. Three gestures run in order on the
 * same view, so each one starts from the margins the last drag left.
 */
package com.solvitix.urmet.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A drag moves the view inside its parent and keeps it there; a touch without moving is a click. */
@RunWith(RobolectricTestRunner.class)
public class OnDragTouchListenerTest {

    @Test
    public void dragAndClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        activity.setContentView(parent);
        View label = new View(activity);
        parent.addView(label, new RelativeLayout.LayoutParams(100, 40));
        shadowOf(Looper.getMainLooper()).idle();
        // The explicit measure and layout fix the parent at 500x300; the expected clamped values
        // come from these bounds.
        parent.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 500, 300);

        final List<String> events = new ArrayList<>();
        OnDragTouchListener listener = new OnDragTouchListener();
        listener.setOnDraggableClickListener(new OnDragTouchListener.OnDraggableClickListener() {
            @Override
            public void onDragged(View view, int left, int top) {
                events.add("drag " + left + "," + top);
            }

            @Override
            public void onClick(View view) {
                events.add("click");
            }
        });
        label.setOnTouchListener(listener);

        long t = SystemClock.uptimeMillis();
        label.dispatchTouchEvent(obtain(t, MotionEvent.ACTION_DOWN, 10, 10));
        // From the press at (10,10) the finger ends at (210,80), a move of (200,70). Starting from
        // margins (0,0), the margins become 200 and 70.
        label.dispatchTouchEvent(obtain(t + 10, MotionEvent.ACTION_MOVE, 110, 60));
        label.dispatchTouchEvent(obtain(t + 20, MotionEvent.ACTION_MOVE, 210, 80));
        label.dispatchTouchEvent(obtain(t + 30, MotionEvent.ACTION_UP, 210, 80));
        assertEquals("drag 200,70", events.get(0));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) label.getLayoutParams();
        assertEquals(200, lp.leftMargin);
        assertEquals(70, lp.topMargin);

        // far past the right and bottom edges: kept inside
        label.dispatchTouchEvent(obtain(t + 40, MotionEvent.ACTION_DOWN, 0, 0));
        label.dispatchTouchEvent(obtain(t + 50, MotionEvent.ACTION_MOVE, 900, 900));
        label.dispatchTouchEvent(obtain(t + 60, MotionEvent.ACTION_UP, 900, 900));
        assertEquals("drag 400,260", events.get(1));

        // A 1 px move is expected to count as a click, not a drag.
        label.dispatchTouchEvent(obtain(t + 70, MotionEvent.ACTION_DOWN, 5, 5));
        label.dispatchTouchEvent(obtain(t + 80, MotionEvent.ACTION_UP, 6, 5));
        assertEquals("click", events.get(2));
    }

    /** Raw and local coordinates alike: the listener reads the raw ones. */
    private static MotionEvent obtain(long time, int action, float x, float y) {
        return MotionEvent.obtain(time, time, action, x, y, 0);
    }
}
