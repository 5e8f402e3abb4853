/*
 * Puts an AutoListView with three rows and a page size of three into a Robolectric activity, and
 * counts the load and refresh callbacks. The load test does not scroll, since everything fits on
 * screen. It calls the idle scroll state directly and steps the list through load results. The
 * refresh test feeds a made-up touch gesture. Each test starts from a fresh list, because setUp
 * runs before every test.
 */
package com.solvitix.urmet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Resting at the end loads the next page until a short page comes; a pull at the top refreshes. */
@RunWith(RobolectricTestRunner.class)
public class AutoListViewTest {

    private AutoListView listView;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Counts onLoad calls; each test reads it after each step.
     */
    private int loads;
    /**
     * Counts onRefresh calls from the pull gesture.
     */
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        listView = new AutoListView(activity);
        // Three rows match the page size of three, so the first page counts as full and loading is
        // expected to stay open.
        for (int i = 0; i < 3; i++) {
            rows.add("row " + i);
        }
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setPageSize(3);
        // 2000 px is tall enough for the header, all rows and the footer to lay out on screen at
        // once.
        root.addView(listView, new FrameLayout.LayoutParams(400, 2000));
        // Runs the queued layout on the main looper before the tests read counts or rest the list.
        shadowOf(Looper.getMainLooper()).idle();
        listView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loads++;
            }
        });
        listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
    }

    /**
     * Sends the idle scroll state, the same call the list gets when a scroll stops.
     */
    private void rest() {
        listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void loadsAtTheEndUntilAShortPage() {
        // header + 3 rows + footer all fit: the footer is in view
        assertEquals(5, listView.getCount());
        rest();
        assertEquals(1, loads);
        rest();
        assertEquals("no second load while one runs", 1, loads);
        // A result of 3 equals the page size, so the page is full and the next rest is expected to
        // load again.
        listView.setResultSize(3);
        listView.onLoadComplete();
        rest();
        assertEquals(2, loads);
        // A result of 1 is under the page size of 3, so this page is short and loading is expected
        // to stop.
        listView.setResultSize(1);
        listView.onLoadComplete();
        rest();
        assertEquals("a short page ends loading", 2, loads);
        assertTrue(listView.isLoadFull());
    }

    @Test
    public void pullAtTopRefreshes() {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y = 10, then ten moves of 60 px reach y = 610, a 600 px pull
        // from the top.
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + 60 * i, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 610, 0));
        assertEquals(1, refreshes);
        // Ends the refresh that the pull started.
        listView.onRefreshComplete();
    }
}
