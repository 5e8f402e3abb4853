/*
 * Exercises JA_HourIndicateRecyclerAdapter, which keeps a day's hours as bits 0 to 23 of an int.
 * The first test sets values with setData and reads them back per hour and as a whole. The second
 * lays out a real RecyclerView and taps the cell at position 3. That hour changes only when a
 * listener is set and returns true.
 */
package com.solvitix.urmet.jagles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hour grid of a schedule: bit i of the schedule value is hour i. */
@RunWith(RobolectricTestRunner.class)
public class JA_HourIndicateRecyclerAdapterTest {

    @Test
    public void hoursPackIntoBitsBothWays() {
        JA_HourIndicateRecyclerAdapter adapter =
                new JA_HourIndicateRecyclerAdapter(RuntimeEnvironment.getApplication());
        // 5 sets hours 0 and 2, 1 << 23 sets hour 23, and 1 << 24 lies past the last hour, so
        // toIntegerValue leaves it out.
        adapter.setData(5 | (1 << 23) | (1 << 24));
        assertTrue(adapter.getItemVal(0));
        assertFalse(adapter.getItemVal(1));
        assertTrue(adapter.getItemVal(2));
        assertTrue(adapter.getItemVal(23));
        assertEquals(5 | (1 << 23), adapter.toIntegerValue());
        assertFalse(adapter.isAllChecked());

        // 0xFFFFFF sets all 24 low bits, so every hour is on and isAllChecked is true.
        adapter.setData(0xFFFFFF);
        assertEquals(0xFFFFFF, adapter.toIntegerValue());
        assertTrue(adapter.isAllChecked());
    }

    @Test
    public void aTapChangesAnHourOnlyWhenTheListenerAllowsIt() {
        JA_HourIndicateRecyclerAdapter adapter =
                new JA_HourIndicateRecyclerAdapter(RuntimeEnvironment.getApplication());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // A fixed 600 by 4000 size gives the list room to lay out and bind the child at index 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 4000);
        View hourCell = list.getChildAt(3).findViewById(com.app.jagles.R.id.item_hour_rl);

        hourCell.performClick();
        assertFalse("no listener: no change", adapter.getItemVal(3));

        // An array, so the lambda can read a value the test changes between taps.
        final boolean[] allow = {false};
        adapter.setHourItemChangeListener((currentStatus, position) -> allow[0]);
        hourCell.performClick();
        assertFalse(adapter.getItemVal(3));
        allow[0] = true;
        hourCell.performClick();
        assertTrue(adapter.getItemVal(3));
    }
}
