/*
 * Sets up MyListView with three items in a 400x1000 view, and counts onRefresh calls while pull()
 * feeds made-up gestures that start near the top. The single test runs in order and depends on the
 * state each step leaves: a short pull, a long pull, a pull during the refresh, then
 * onRefreshComplete and one more pull.
 */
package com.solvitix.urmet.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A pull down at the top of the list calls onRefresh once; further pulls are ignored until
 * onRefreshComplete, after which a pull refreshes again.
 */
@RunWith(RobolectricTestRunner.class)
public class MyListViewTest {

    private MyListView listView;
    /**
     * Counts the onRefresh calls across the pulls in the test.
     */
    private int refreshCount;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        listView = new MyListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"a", "b", "c"}));
        root.addView(listView, new FrameLayout.LayoutParams(400, 1000));
        // Lays the list out, so its first row is at the top before any pull.
        shadowOf(Looper.getMainLooper()).idle();
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCount++;
            }
        });
    }

    /**
     * Goes down at y = 10 and makes ten moves to 10 + distance * i / 10 with integer division,
     * then lifts at the full distance. For 900 each step is 90 px; for 9 the steps run 0, 1, 2 and
     * up to 9.
     */
    private void pull(int distance) {
        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    100, 10 + distance * i / 10, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP,
                100, 10 + distance, 0));
    }

    @Test
    public void pullAtTopRefreshesAndCompleteResets() {
        // The header row comes before the items.
        assertEquals(1, listView.getHeaderViewsCount());

        // A short pull does not reach the threshold.
        pull(9);
        assertEquals(0, refreshCount);

        pull(900);
        assertEquals(1, refreshCount);

        // While refreshing, another pull does nothing.
        pull(900);
        assertEquals(1, refreshCount);

        listView.onRefreshComplete();
        pull(900);
        assertEquals(2, refreshCount);
    }
}
