/*
 * Checks the grid MonitorView builds into a LinearLayout: one Monitor cell per channel plus three
 * companion views, found through findView by an id base and a cell index. setUp builds 8 cells for
 * 8 channels with pages of 4 and lays the container out at 800 x 600. The second test switches
 * between a page of cells and a single cell. It checks visibility through shown(), which looks at
 * the cell and each parent up to the container, because a cell can be hidden by its own flag or by
 * a wrapper's.
 */
package com.solvitix.urmet.widget.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvitix.urmet.entity.ChannelVO;
import com.welteren.gcd10000.core.device.custom.Monitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The grid holds one cell per channel, pages of 4, and shows one page or one cell at a time. */
@RunWith(RobolectricTestRunner.class)
public class MonitorViewTest {

    private Activity activity;
    private LinearLayout container;
    private MonitorView monitorView;
    private List<Monitor> monitors;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new LinearLayout(activity);
        activity.setContentView(container);
        List<ChannelVO> channels = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // All channels share one DID; channel numbers 0..7 match the cell indexes, which the
            // asserts below rely on.
            channels.add(new ChannelVO("DID1", i, "Cam" + (i + 1)));
        }
        monitorView = new MonitorView(activity);
        // Returns the created monitors in cell order, with index i holding channel i.
        monitors = monitorView.createMonitor(container, channels, 0, 8, 4);
        container.layout(0, 0, 800, 600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cellsCarryTheirIdsAndChannels() {
        assertEquals(8, monitors.size());
        for (int i = 0; i < 8; i++) {
            // Cell i's Monitor has id 14000 + i, so findView(14000, i) finds it; the same index
            // under 15000, 16000 and 17000 finds its two TextViews and its ProgressBar.
            Monitor m = (Monitor) monitorView.findView(14000, i);
            assertEquals(monitors.get(i), m);
            assertEquals(14000 + i, m.getId());
            assertEquals("DID1", m.getDID());
            assertEquals(i, m.getMchannel());
            assertTrue(monitorView.findView(15000, i) instanceof TextView);
            assertTrue(monitorView.findView(16000, i) instanceof ProgressBar);
            assertTrue(monitorView.findView(17000, i) instanceof TextView);
        }
        // Index 8 is past the last of the 8 cells, so nothing is found.
        assertNull(monitorView.findView(14000, 8));
        // the overload fills the caller's list
        List<Monitor> list = new ArrayList<>();
        // With an empty channel list the cells still get their channel from their index, so cell 4
        // has channel 4.
        monitorView.createMonitor(container, list, new ArrayList<ChannelVO>(), 0, 9, 9);
        assertEquals(9, list.size());
        assertEquals(4, list.get(4).getMchannel());
    }

    @Test
    public void viewMoreShowsThePageAndViewSingleOneCell() {
        // After setUp the first page, cells 0..3, is shown and the second page is hidden.
        assertTrue(shown(0) && shown(3));
        assertTrue(!shown(4) && !shown(7));
        // Asking for cell 5 shows the page that holds it, cells 4..7, and hides the first page.
        monitorView.viewMore(5, 8, false, 4);
        assertTrue(!shown(0) && !shown(3));
        assertTrue(shown(4) && shown(5) && shown(6) && shown(7));
        monitorView.viewSingle(6, 8, false, 4);
        for (int i = 0; i < 8; i++) {
            assertEquals("cell " + i, i == 6, shown(i));
        }
        // viewMore for cell 1 brings back the page of cells 0..3, hides cell 6, and leaves cell 1
        // as the one getSelected reports.
        monitorView.viewMore(1, 8, true, 4);
        assertTrue(shown(0) && shown(1) && shown(2) && shown(3) && !shown(6));
        assertEquals(1, monitorView.getSelected());
    }

    /** The monitor and all its ancestors up to the container are visible. */
    private boolean shown(int i) {
        View v = monitorView.findView(14000, i);
        while (v != null && v != container) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
            // Inside the container each parent is a View, so the cast holds until the loop reaches
            // the container.
            v = (View) v.getParent();
        }
        // Reaching the container counts as shown; a null lookup also ends the loop and returns
        // true.
        return true;
    }
}
