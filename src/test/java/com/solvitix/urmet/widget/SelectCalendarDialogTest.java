/*
 * Opens SelectCalendarDialog in a Robolectric activity and records its calendar callbacks as
 * strings in events. The tests check which callbacks come from setData, a day tap, the next-month
 * arrow and the OK button. They also check the grid item strings, which are expected in
 * "day.yyyy-MM-dd" form. The helpers search the dialog window's view tree for a button or text by
 * its label, and collect the NumberPickers in tree order.
 */
package com.solvitix.urmet.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.welteren.core.ui.widget.calendar.WelteRenCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The dialog shows the month of setData, passes day taps and month steps on, and OK sends the
 * selected day with the picked time.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCalendarDialogTest {

    private SelectCalendarDialog dialog;
    /**
     * Both tests read this list; the second clears it partway through.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new SelectCalendarDialog(activity);
        dialog.setSoftCalendarEvent(new WelteRenCalendar.IWelteRenCalendarEvent() {
            @Override
            public void onChangeCurrentMonth(int year, int month) {
                events.add("month " + year + "-" + month);
            }

            @Override
            public void onSelectDay(int year, int month, int day) {
                events.add("day " + year + "-" + month + "-" + day);
            }

            @Override
            public void onSelectTime(int year, int month, int day, int hour, int min, int sec) {
                events.add("time " + year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec);
            }
        });
    }

    @Test
    public void setDataShowsThatMonthWithoutCallingBack() {
        Calendar c = Calendar.getInstance();
        // Two months back, so the shown month differs from the current one. Calendar.MONTH counts
        // from 0, hence the +1 to get January as 1.
        c.add(Calendar.MONTH, -2);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        // The arguments are year, month, day, hour, minute and second, as the expected "10 5:6:7"
        // after OK shows.
        dialog.setData(y, m, 10, 5, 6, 7);
        dialog.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{y, m}, dialog.getShownMonth());
        // setData and showDialog on their own must fire no callback.
        assertEquals(new ArrayList<String>(), events);
        // the grid shows that month: day 10 of it is in the cells
        GridView grid = (GridView) dialog.findViewById(R.id.gridview);
        // 42 cells are six weeks of seven days, so days of the months on either side fill the grid
        // around the shown month.
        assertEquals(42, grid.getAdapter().getCount());
        String tenth = String.format("10.%04d-%02d-10", y, m);
        boolean found = false;
        for (int i = 0; i < 42; i++) {
            // Uses |= so the loop scans all 42 cells and keeps any match.
            found |= tenth.equals(grid.getAdapter().getItem(i));
        }
        assertEquals(true, found);
        // OK sends the selected day and time
        button(R.string.ok).performClick();
        assertEquals(Arrays.asList("time " + y + "-" + m + "-10 5:6:7"), events);
    }

    @Test
    public void dayTapAndMonthStepArePassedOn() {
        // With zeros the dialog is expected to show the current month, as the search for day 15
        // below relies on.
        dialog.setData(0, 0, 0);
        dialog.showDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar now = Calendar.getInstance();
        GridView grid = (GridView) dialog.findViewById(R.id.gridview);
        // Measuring and laying out the grid creates the cell views that getChildAt and
        // performItemClick need.
        grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 700, 600);
        // the cell of day 15 of the current month
        String wanted = String.format("15.%04d-%02d-15", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        int position = -1;
        for (int i = 0; i < 42; i++) {
            if (wanted.equals(grid.getAdapter().getItem(i))) {
                position = i;
            }
        }
        // GridView holds children only for visible cells, so the child index is the position less
        // the first visible position.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(cell, position, position);
        String day = "day " + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-15";
        assertEquals(Arrays.asList(day), events);
        ((NumberPicker) findPicker(0)).setValue(13);
        button(R.string.ok).performClick();
        assertEquals("time " + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-15 13:0:0", events.get(1));

        events.clear();
        // The next-month arrow is found by its ">" text.
        TextView next = findText(">");
        next.performClick();
        // The expected month comes from adding one month with Calendar, so December rolls over to
        // January of the next year.
        Calendar n = Calendar.getInstance();
        n.add(Calendar.MONTH, 1);
        assertEquals(Arrays.asList("month " + n.get(Calendar.YEAR) + "-" + (n.get(Calendar.MONTH) + 1)), events);
        assertArrayEquals(new int[]{n.get(Calendar.YEAR), n.get(Calendar.MONTH) + 1}, dialog.getShownMonth());
        // the grid has moved to that month
        assertEquals(String.format("1.%04d-%02d-01", n.get(Calendar.YEAR), n.get(Calendar.MONTH) + 1),
                firstOfMonth((GridView) dialog.findViewById(R.id.gridview)));
    }

    /**
     * The leading cells from the month before hold late days (20s and 30s), and "10." to "19." do
     * not start with "1.". So the first match is day 1 of the shown month. It returns null when no
     * cell matches.
     */
    private static String firstOfMonth(GridView grid) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String item = (String) grid.getAdapter().getItem(i);
            if (item.startsWith("1.")) {
                return item;
            }
        }
        return null;
    }

    private Button button(int text) {
        // Matches the button whose text equals the resource string, as shown in the current
        // locale.
        String label = dialog.getContext().getString(text);
        return (Button) find(dialog.getWindow().getDecorView(), label, Button.class);
    }

    private TextView findText(String label) {
        return (TextView) find(dialog.getWindow().getDecorView(), label, TextView.class);
    }

    private View findPicker(int index) {
        List<View> pickers = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), NumberPicker.class, pickers);
        return pickers.get(index);
    }

    private static View find(View v, String label, Class<?> type) {
        // contentEquals compares against the CharSequence text, which may not be a String.
        if (type.isInstance(v) && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Does not search inside a NumberPicker, so the text views within it are never matched.
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), label, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        // A match is added and not searched further, so a view is collected only once even if a
        // matching type could nest inside it.
        if (type.isInstance(v)) {
            out.add(v);
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }
}
