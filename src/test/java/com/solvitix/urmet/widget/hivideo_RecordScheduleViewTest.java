/*
 * Checks hivideo_RecordScheduleView against a hivideo_SleepControlModel: init copies the model's
 * week schedule into the grid, and a touch stroke toggles slots in both the view and the model.
 * The schedule holds one 48-character string of '0' and '1' per day, with index 0 being Sunday, as
 * the XML's TimeBlock_N elements hold them. The layout size is chosen so each touch coordinate
 * maps to a known row and slot. saveParam then renders the changed model back to XML.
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

import com.solvitix.urmet.fragment.local.hivideo_SleepControlModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The grid shows the model's schedule, and a stroke paints slots and writes them back. */
@RunWith(RobolectricTestRunner.class)
public class hivideo_RecordScheduleViewTest {

    /**
     * 48 zeros: one day with no slot set.
     */
    private static final String ZEROS = "000000000000000000000000000000000000000000000000";

    @Test
    public void strokePaintsSlotsAndWritesTheModel() {
        hivideo_SleepControlModel model = new hivideo_SleepControlModel();
        String monday = "1111" + ZEROS.substring(4);
        // Only TimeBlock_1 is given, so the other days come out as all zeros.
        model.setSleepInfo("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DeviceSleepInfo Version=\"1.0\">"
                + "<SleepStatus>false</SleepStatus><Schedule><TimeBlockList Version=\"1.0\">"
                + "<TimeBlock_1>" + monday + "</TimeBlock_1></TimeBlockList></Schedule></DeviceSleepInfo>", null);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        hivideo_RecordScheduleView view = new hivideo_RecordScheduleView(activity);
        // 40 px of day names + 48 slots of 10 px; 20 px of hours + 7 rows of 30 px
        root.addView(view, new FrameLayout.LayoutParams(40 + 480, 20 + 210));
        shadowOf(Looper.getMainLooper()).idle();
        // init runs after layout, once the view has its 520 x 230 px size.
        view.init(model);
        assertEquals(48, view.getSlots());
        assertEquals(monday, view.getSchedule()[1]);
        assertEquals(ZEROS, view.getSchedule()[0]);

        // Sunday 00:00 to 02:00: slots 0..3 turn on
        long t = SystemClock.uptimeMillis();
        // x 45 lies in slot (45 - 40) / 10 = 0 and y 35 in row (35 - 20) / 30 = 0; the moves at x
        // 55, 65 and 75 reach slots 1, 2 and 3 of the same row, since y 36 stays in row 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 45, 35, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 55, 35, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 65, 36, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, 75, 36, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 75, 36, 0));
        String sunday = "1111" + ZEROS.substring(4);
        assertEquals(sunday, view.getSchedule()[0]);
        // The stroke is written to the model at once, with no save call.
        assertEquals(sunday, model.sleepSchedule()[0]);
        // a stroke starting on an asleep slot clears: Monday slot 2
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_DOWN, 65, 65, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 65, 65, 0));
        assertEquals("1101" + ZEROS.substring(4), model.sleepSchedule()[1]);

        // saveParam writes both changed days back, the painted Sunday as TimeBlock_0 and the
        // cleared Monday as TimeBlock_1, and keeps the SleepStatus that was read in.
        String xml = model.saveParam();
        assertTrue(xml, xml.contains("<TimeBlock_0>" + sunday + "</TimeBlock_0>"));
        assertTrue(xml, xml.contains("<TimeBlock_1>1101" + ZEROS.substring(4) + "</TimeBlock_1>"));
        assertTrue(xml, xml.contains("<SleepStatus>false</SleepStatus>"));
    }
}
