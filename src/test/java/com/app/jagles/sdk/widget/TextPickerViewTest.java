/*
 * Checks TextPickerView laid out at 200 x 500, with a listener that records each value it reports.
 * One test sets ranges and values in code and expects no listener calls. The other drags the wheel
 * with touch events and expects the settled value to be shown and reported once per drag.
 */
package com.app.jagles.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A day wheel of five 100 px rows: a shrinking range keeps the day where it can and clamps it
 * otherwise, and a drag settles on the nearest row and tells the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class TextPickerViewTest {

    private TextPickerView picker;
    private final List<String> changes = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        picker = new TextPickerView(activity);
        // A 500 px tall view gives the 100 px item height asserted below: five rows of 100.
        root.addView(picker, new FrameLayout.LayoutParams(200, 500));
        shadowOf(Looper.getMainLooper()).idle();
        picker.setOnPickerChangedListener(new TextPickerView.OnPickerChangedListener() {
            @Override
            public void OnPickerChanged(View view, String value) {
                changes.add(value);
            }
        });
    }

    @Test
    public void rangeChangesKeepOrClampTheSelectedValue() {
        // Values are shown with two digits, and a new range starts on its lowest value.
        picker.setValueItems(1, 31);
        assertEquals("01", picker.getSelectText());
        picker.setValue(31);
        // 31 does not fit in 1..28, so the selection is clamped to the top, 28.
        picker.setValueItems(1, 28);
        assertEquals("28", picker.getSelectText());
        picker.setValue(5);
        // 5 fits in 1..30 and is kept as it is.
        picker.setValueItems(1, 30);
        assertEquals("05", picker.getSelectText());
        // A value outside the range is clamped, here 99 down to 30.
        picker.setValue(99);
        assertEquals("30", picker.getSelectText());
        assertEquals(100, picker.getItemHeight());
        // Selections made in code never reach the listener.
        assertEquals(0, changes.size());
    }

    @Test
    public void dragSettlesOnTheNearestRow() {
        picker.setValueItems(0, 59);
        picker.setValue(5);
        // Up by 1.6 rows brings the row two below into the middle.
        long t = SystemClock.uptimeMillis();
        // From 250 to 90 the finger travels 160 px, which is 1.6 rows of 100 and rounds to 2. From
        // 05 the wheel settles on 07, and the listener is told once.
        send(MotionEvent.ACTION_DOWN, t, 250);
        send(MotionEvent.ACTION_MOVE, t + 10, 200);
        send(MotionEvent.ACTION_MOVE, t + 20, 90);
        send(MotionEvent.ACTION_UP, t + 30, 90);
        assertEquals("07", picker.getSelectText());
        assertEquals("[07]", changes.toString());

        // Down past the first row stops at it.
        send(MotionEvent.ACTION_DOWN, t + 40, 0);
        // 1000 px down is 10 rows, which from 07 would go past 00, so the wheel stops at 00.
        send(MotionEvent.ACTION_MOVE, t + 50, 1000);
        send(MotionEvent.ACTION_UP, t + 60, 1000);
        assertEquals("00", picker.getSelectText());
        assertEquals("[07, 00]", changes.toString());
    }

    /**
     * Always touches x = 100, the middle of the 200 px wide view, so only y varies between events.
     */
    private void send(int action, long time, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, 100, y, 0);
        picker.dispatchTouchEvent(event);
        event.recycle();
    }
}
