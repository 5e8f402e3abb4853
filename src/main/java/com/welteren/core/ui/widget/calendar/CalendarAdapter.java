package com.welteren.core.ui.widget.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvitix.urmet.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

/**
 * Month grid of WelteRenCalendar: six weeks of seven days, starting on Sunday, with the tail of
 * the previous month and the head of the next one around the shown month. Days in markedDays
 * ("yyyy-MM-dd") are coloured, the checked day gets the selection background and today is bold.
 */
public class CalendarAdapter extends BaseAdapter {
    private static final int CELL_COUNT = 6 * 7;
    // WelteRenCalendar's click handler compares positions with the start and end positions less
    // one week row, so both are reported 7 higher than the grid position.
    private static final int POSITION_OFFSET = 7;
    private static final int CELL_HEIGHT_DP = 40;
    private static final int COLOR_DAY = Color.DKGRAY;
    private static final int COLOR_OTHER_MONTH = Color.LTGRAY;
    private static final int COLOR_MARKED = Color.rgb(0x1E, 0x88, 0xE5);

    private final Context context;
    private final Resources res;
    private final int currentYear;
    private final int currentMonth;
    private final int showYear;
    private final int showMonth;
    private final int firstDayIndex;
    private final int daysOfMonth;
    private final String today;
    private final String checkDate;
    private final Set<String> markedDays;
    // One "day.yyyy-MM-dd" entry per cell, e.g. "31.2024-03-31".
    private final String[] dayNumber = new String[CELL_COUNT];

    /**
     * Shows the month jumpYear years and jumpMonth months away from year_c/month_c (month 1-12).
     * checkDate ("yyyy-MM-dd") is the selected day.
     */
    public CalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int year_c,
                           int month_c, int day_c, String checkDate, Set<String> markedDays) {
        this.context = context;
        this.res = rs;
        this.currentYear = year_c;
        this.currentMonth = month_c;
        this.checkDate = checkDate;
        this.markedDays = markedDays;
        // Same text form as the callers' marked days.
        this.today = String.format("%04d-%02d-%02d", year_c, month_c, day_c);

        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year_c, month_c - 1, 1);
        cal.add(Calendar.YEAR, jumpYear);
        cal.add(Calendar.MONTH, jumpMonth);
        showYear = cal.get(Calendar.YEAR);
        showMonth = cal.get(Calendar.MONTH) + 1;
        firstDayIndex = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        daysOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        cal.add(Calendar.DATE, -firstDayIndex);
        for (int i = 0; i < CELL_COUNT; i++) {
            dayNumber[i] = cal.get(Calendar.DATE) + "." + String.format("%04d-%02d-%02d",
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
            cal.add(Calendar.DATE, 1);
        }
    }

    @Override
    public int getCount() {
        return CELL_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return dayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : createCell();
        String[] day = dayNumber[position].split("\\.");
        boolean inMonth = position >= firstDayIndex && position < firstDayIndex + daysOfMonth;
        boolean checked = inMonth && day[1].equals(checkDate);

        tv.setText(day[0]);
        tv.setBackground(checked ? res.getDrawable(R.drawable.click_day_bgc) : null);
        if (checked) {
            tv.setTextColor(Color.BLACK);
        } else if (!inMonth) {
            tv.setTextColor(COLOR_OTHER_MONTH);
        } else if (markedDays.contains(day[1])) {
            tv.setTextColor(COLOR_MARKED);
        } else {
            tv.setTextColor(COLOR_DAY);
        }
        tv.setTypeface(null, day[1].equals(today) ? Typeface.BOLD : Typeface.NORMAL);
        return tv;
    }

    private TextView createCell() {
        TextView tv = new TextView(context) {
            // WelteRenCalendar clears the selection on every view of GridView.getTouchables(), so
            // the cell lists itself there without being clickable; a clickable cell would take
            // the touches and the grid's item clicks and swipes would stop working.
            @Override
            public void addTouchables(ArrayList<View> views) {
                views.add(this);
            }
        };
        tv.setId(R.id.tvtext);
        tv.setGravity(Gravity.CENTER);
        int height = (int) (CELL_HEIGHT_DP * res.getDisplayMetrics().density + 0.5f);
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return tv;
    }

    /**
     * The "day.yyyy-MM-dd" entry of a cell; the day number comes before the dot.
     */
    public String getDateByClickItem(int position) {
        return dayNumber[position];
    }

    /**
     * Grid position of the shown month's first day, plus 7.
     */
    public int getStartPositon() {
        return firstDayIndex + POSITION_OFFSET;
    }

    /**
     * Grid position of the shown month's last day, plus 7.
     */
    public int getEndPosition() {
        return firstDayIndex + daysOfMonth - 1 + POSITION_OFFSET;
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    /**
     * Shown month, 1-12.
     */
    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    /**
     * Year of the current (unshifted) month, year_c.
     */
    public int getCurrentYear() {
        return currentYear;
    }

    /**
     * Current (unshifted) month, month_c, 1-12.
     */
    public int getCurrentMonth() {
        return currentMonth;
    }
}
