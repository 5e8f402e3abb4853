/*
 * Walks from Home to DownloadActivity through the camera's live view, its playback tab and the
 * download button. The Photos tab must list three snapshots for today, and after a day is picked
 * in the calendar dialog, the same three times for that day. The helpers read what the screen
 * shows: times collects the time text of each laid-out row, and find searches a view tree for a
 * button by its label. Dates are formatted with Locale.ROOT so they come out as plain digits
 * whatever the default locale is.
 */
package com.solvitix.urmet.activity;

import static com.solvitix.urmet.StandInHome.await;
import static com.solvitix.urmet.StandInHome.homeWith;
import static com.solvitix.urmet.StandInHome.openFromHome;
import static com.solvitix.urmet.StandInHome.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.StandInHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Downloads (job 13): the device's files of the day the user picks. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private static final String CAM = "URMC-001301-DOWNA";

    private StandInHome home;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        home = new StandInHome(CAM + "=admin,cam13011,camera,1");
        main = homeWith(CAM, "Garden", "cam13011");
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        home.stop();
    }

    @Test
    public void thePhotosTabListsTheSnapshotsOfThePickedDay() {
        // Home, the camera, its Playback tab, Download
        DeviceInfoActivity camera = openFromHome(main.get(), "Garden", DeviceInfoActivity.class).get();
        tap(camera.findViewById(R.id.ll_playback));
        tap(camera.findViewById(R.id.ll_download));
        Intent open = shadowOf(camera).getNextStartedActivity();
        // The download screen is built from the intent the camera recorded.
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
        ListView files = download.findViewById(R.id.lv_playback_list);
        // The wait lasts until the list holds at least one row besides headers and footers, so the
        // first load is in before the tab switch.
        assertTrue(await(() -> files.getCount() > files.getHeaderViewsCount() + files.getFooterViewsCount()));
        tap(download.findViewById(R.id.ll_photo));
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1. The result is a four-digit year, two-digit
        // month and two-digit day run together.
        String today = String.format(Locale.ROOT, "%04d%02d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH));
        // Each row shows the day followed by a fixed time, so the list must equal these three
        // entries in this order.
        assertTrue(await(() -> times(files).equals(List.of(today + " 08:00:00", today + " 12:30:00", today + " 20:00:00"))));

        // the 1st of this month (the 2nd on the 1st), picked in the calendar
        int day = now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        String date = String.format(Locale.ROOT, "%04d%02d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, day);
        tap(download.findViewById(R.id.tv_time));
        Dialog calendar = ShadowDialog.getLatestDialog();
        GridView grid = calendar.findViewById(R.id.gridview);
        // Calendar cells are matched by item text: the day, a dot, then year-month-day with
        // hyphens. For day 2 the text starts with "2." and ends in "-02".
        String cell = String.format(Locale.ROOT, "%d.%s-%s-%s", day, date.substring(0, 4), date.substring(4, 6), date.substring(6));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (cell.equals(grid.getAdapter().getItem(i))) {
                // getChildAt takes an on-screen index, so the adapter position is offset by the
                // first visible position. The item id passed is just the position.
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
            }
        }
        // The OK button is found by its label text inside the dialog's decor view.
        tap(find(calendar.getWindow().getDecorView(), download.getString(R.string.ok)));

        List<String> picked = List.of(date + " 08:00:00", date + " 12:30:00", date + " 20:00:00");
        assertTrue(await(() -> times(files).equals(picked)));
    }

    /** The times the list's rows show. */
    private static List<String> times(ListView files) {
        List<String> times = new ArrayList<>();
        // Only rows laid out as children are read, so entries scrolled off screen are not
        // included. Rows without a tv_time view are skipped.
        for (int i = 0; i < files.getChildCount(); i++) {
            TextView time = files.getChildAt(i).findViewById(R.id.tv_time);
            if (time != null) {
                times.add(time.getText().toString());
            }
        }
        return times;
    }

    private static View find(View view, String text) {
        // This is a depth-first search that returns the first Button whose text equals the given
        // text, or null if there is none. contentEquals compares against any CharSequence, so
        // styled button text still matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
