/*
 * A month-grid calendar view that inflates its own layout into itself, shows days through a
 * CalendarAdapter, and reports month changes and day picks to an IWelteRenCalendarEvent listener.
 * The shown month is an offset, jumpMonth, from the month at construction. The adapter is rebuilt
 * from that offset, the marked-day set and the selected date checkDate when initData or
 * updateCalendarData runs. Swipes and taps on days outside the shown month only move the offset
 * and notify the listener; they do not rebuild the grid. setAnchorView must run first, since it
 * creates the grid the other methods use.
 */
package com.welteren.core.ui.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;
import com.solvitix.urmet.utils.MyLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class WelteRenCalendar extends LinearLayout {
    private Context mContext;
    /**
     * Optional listener; every call site checks it for null, so events are dropped while none is
     * set.
     */
    private IWelteRenCalendarEvent mSoftCalendarEvent;
    private View mAnchor;
    private View mRoot;

    private GridView mGridView;
    private Set<String> dataSet = new HashSet<>();

    /**
     * Today's date, captured once in the constructor; cur_month is 1-based (January is 1), unlike
     * Calendar.MONTH.
     */
    private int cur_year = 0;
    private int cur_month = 0;
    private int cur_day = 0;
    /**
     * Static, so the month offset is shared by every WelteRenCalendar instance in the process: 0
     * is the construction month, -1 the month before, 2 two months later.
     */
    private static int jumpMonth = 0;
    /**
     * Passed to each CalendarAdapter, but no method here assigns it, so it stays 0.
     */
    private static int jumpYear = 0;

    private CalendarAdapter mAdapterCalendar;
    /**
     * Selected date as a yyyy-MM-dd string, handed to each new adapter: today after
     * initControllerView or toToday, the tapped day after a click, or the caller's value after
     * initData.
     */
    private String checkDate;

    public WelteRenCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        Calendar now = Calendar.getInstance();
        cur_year = now.get(Calendar.YEAR);
        cur_month = now.get(Calendar.MONTH) + 1;
        cur_day = now.get(Calendar.DATE);

        this.removeAllViews();
    }

    protected View makeControllerView() {
        MyLog.e("View", "makeControllerView");
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout params come from the addView call in
        // setAnchorView.
        mRoot = inflate.inflate(R.layout.layout_welteren_calendar, null);
        initControllerView(mRoot);

        return mRoot;
    }


    /**
     * Calling this again drops the old content and inflates a fresh layout, which also resets
     * checkDate to today and replaces the adapter.
     */
    public void setAnchorView(View view) {
        mAnchor = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        this.removeAllViews();
        this.addView(makeControllerView(), frameParams);
    }


    private void initControllerView(View rootView) {
        mGridView = (GridView) rootView.findViewById(R.id.gridview);

        Date now_date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now_date);
        checkDate = DateConvertUtils.convertDate(calendar.getTime(), "yyyy-MM-dd");
        mAdapterCalendar = new CalendarAdapter(mContext, mContext.getResources(), jumpMonth, jumpYear,
                cur_year, cur_month, cur_day, checkDate, dataSet);

        mGridView.setAdapter(mAdapterCalendar);

        // Detects horizontal swipes: ACTION_DOWN stores x and ACTION_UP compares against it.
        // Example: down at 200, up at 300 gives changeX 100, above 60, so toLastMonth runs; up at
        // 120 gives -80, so toNextMonth runs. Returning false leaves the event to the GridView, so
        // taps still reach the item click listener.
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = motionEvent.getX();
                        break;

                    case MotionEvent.ACTION_UP:
                        float moveX = motionEvent.getX();
                        float changeX = moveX - mDownX;
                        mDownX = motionEvent.getX();

                        if (changeX > 60) {
                            toLastMonth();
                        } else if (changeX < -60) {
                            toNextMonth();
                        }
                        break;
                }

                return false;
            }
        });

        // Positions are compared with the adapter's start and end positions, each shifted by 7:
        // inside that band the cell is highlighted and reported, before it the tap counts as a day
        // of the previous month, after it of the next month.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int startPos = mAdapterCalendar.getStartPositon();
                int endPos = mAdapterCalendar.getEndPosition();
                String showYear = mAdapterCalendar.getShowYear();
                String showMonth = mAdapterCalendar.getShowMonth();

                if ((startPos <= position + 7) && (position <= endPos - 7)) {
                    // Clears the background of every touchable cell's text first, so only the
                    // tapped cell stays highlighted.
                    ArrayList<View> views = parent.getTouchables();
                    for (View child : views) {
                        TextView tv = (TextView) child.findViewById(R.id.tvtext);
                        tv.setBackground(null);
                    }

                    // The cell text is split at the first dot and its leading part parsed as the
                    // day, so it must begin with digits or parseInt throws.
                    String scheduleDay = mAdapterCalendar.getDateByClickItem(position).split("\\.")[0];

                    Calendar calendar = Calendar.getInstance();
                    // showMonth - 1 because Calendar months are zero-based.
                    calendar.set(Integer.parseInt(showYear), Integer.parseInt(showMonth) - 1, Integer.parseInt(scheduleDay));
                    checkDate = DateConvertUtils.convertDate(calendar.getTime(), "yyyy-MM-dd");

                    Drawable drawable = WelteRenCalendar.this.getResources().getDrawable(R.drawable.click_day_bgc);
                    TextView selTv = (TextView) view.findViewById(R.id.tvtext);
                    selTv.setBackground(drawable);
                    selTv.setTextColor(Color.BLACK);

                    if (mSoftCalendarEvent != null) {
                        mSoftCalendarEvent.onSelectDay(Integer.valueOf(showYear), Integer.valueOf(showMonth), Integer.valueOf(scheduleDay));
                    }

                } else if (position < (startPos - 7)) {
                    String scheduleDay = mAdapterCalendar.getDateByClickItem(position).split("\\.")[0];

                    Calendar calendar = Calendar.getInstance();
                    // showMonth - 2 is the previous month as a zero-based index; the default
                    // lenient Calendar rolls -1 into December of the year before, so showMonth 1
                    // gives December of showYear - 1.
                    calendar.set(Integer.parseInt(showYear), Integer.parseInt(showMonth) - 2, Integer.parseInt(scheduleDay));
                    checkDate = DateConvertUtils.convertDate(calendar.getTime(), "yyyy-MM-dd");

                    toLastMonth();

                } else if (position > (endPos - 7)) {
                    String scheduleDay = mAdapterCalendar.getDateByClickItem(position).split("\\.")[0];

                    Calendar calendar = Calendar.getInstance();
                    // showMonth used directly as a zero-based index is the following month; 12
                    // rolls over to January of showYear + 1.
                    calendar.set(Integer.parseInt(showYear), Integer.parseInt(showMonth), Integer.parseInt(scheduleDay));
                    checkDate = DateConvertUtils.convertDate(calendar.getTime(), "yyyy-MM-dd");

                    toNextMonth();
                }
            }
        });
    }

    /**
     * X position of the last ACTION_DOWN (also overwritten on ACTION_UP), read by the swipe test.
     */
    private float mDownX;


    /**
     * Resets the offset and checkDate to today but keeps any existing adapter; a new one is built
     * only when none exists, which needs mGridView from setAnchorView.
     */
    public void toToday() {
        jumpMonth = 0;
        Calendar calendar = Calendar.getInstance();
        checkDate = DateConvertUtils.convertDate(calendar.getTime(), "yyyy-MM-dd");

        if (mAdapterCalendar == null) {
            mAdapterCalendar = new CalendarAdapter(mContext, getResources(), jumpMonth, jumpYear,
                    cur_year, cur_month, cur_day, checkDate, dataSet);
            mGridView.setAdapter(mAdapterCalendar);
        }

        if (mSoftCalendarEvent != null) {
            mSoftCalendarEvent.onChangeCurrentMonth(mAdapterCalendar.getCurrentYear(), mAdapterCalendar.getCurrentMonth());
        }
    }


    /**
     * Moves the shared offset even without a listener and reports the resulting year and month,
     * computed by changeYear from the construction date; the grid keeps its adapter until initData
     * or updateCalendarData builds a new one.
     */
    public void toNextMonth() {
        jumpMonth = jumpMonth + 1;
        if (mSoftCalendarEvent != null) {
            int[] yearMonth = new int[2];
            changeYear(jumpMonth, jumpYear, cur_year, cur_month, cur_day, yearMonth);
            mSoftCalendarEvent.onChangeCurrentMonth(yearMonth[0], yearMonth[1]);
        }
    }


    public void toLastMonth() {
        jumpMonth = jumpMonth - 1;
        if (mSoftCalendarEvent != null) {
            int[] yearMonth = new int[2];
            changeYear(jumpMonth, jumpYear, cur_year, cur_month, cur_day, yearMonth);
            mSoftCalendarEvent.onChangeCurrentMonth(yearMonth[0], yearMonth[1]);
        }
    }


    /**
     * Shows the construction month again with selectedDay as the selected date, then reports the
     * adapter's year and month to the listener.
     */
    public void initData(String selectedDay) {
        checkDate = selectedDay;

        jumpMonth = 0;
        mAdapterCalendar = new CalendarAdapter(mContext, this.getResources(), jumpMonth, jumpYear,
                cur_year, cur_month, cur_day, selectedDay, dataSet);

        mGridView.setAdapter(mAdapterCalendar);

        if (mSoftCalendarEvent != null) {
           mSoftCalendarEvent.onChangeCurrentMonth(mAdapterCalendar.getCurrentYear(), mAdapterCalendar.getCurrentMonth());
        }
    }


    /**
     * Replaces the marked days with days (duplicates collapse in the set) and sets the shared
     * offset; the parameter hides the static field, hence the class-qualified assignment. The
     * listener is not notified.
     */
    public void updateCalendarData(ArrayList<String> days, int jumpMonth) {
        dataSet.clear();
        for (int i = 0; i < days.size(); ++i) {
            dataSet.add(days.get(i));
        }

        WelteRenCalendar.jumpMonth = jumpMonth;
        mAdapterCalendar = new CalendarAdapter(mContext, this.getResources(), WelteRenCalendar.this.jumpMonth,
                jumpYear, cur_year, cur_month, cur_day, checkDate, dataSet);
        mGridView.setAdapter(mAdapterCalendar);

    }


    /**
     * Same as the overload above but keeps the current offset, so it redraws whatever month
     * toNextMonth or toLastMonth last moved to.
     */
    public void updateCalendarData(ArrayList<String> days) {
        dataSet.clear();
        for (int i = 0; i < days.size(); ++i) {
            dataSet.add(days.get(i));
        }

        mAdapterCalendar = new CalendarAdapter(mContext, this.getResources(), WelteRenCalendar.this.jumpMonth,
                jumpYear, cur_year, cur_month, cur_day, checkDate, dataSet);
        mGridView.setAdapter(mAdapterCalendar);

    }


    public void setSoftCalendarEvent(IWelteRenCalendarEvent event) {
        mSoftCalendarEvent = event;
    }


    /**
     * Turns a month offset from a 1-based month into a year and 1-based month; changeYear and
     * curDay are not read. Java's / and % truncate toward zero, so each sign needs its own
     * formula: curMonth 11 with offset 1 gives m 12, k 0, December of curYear; offset 2 gives m
     * 13, January of curYear + 1; curMonth 3 with offset -3 gives m 0, December of curYear - 1;
     * curMonth 1 with offset -13 gives m -12, December of curYear - 2. Nothing is written unless
     * out has at least two slots.
     */
    public void changeYear(int changeMonth, int changeYear, int curYear, int curMonth, int curDay, int[] out) {
        int m = curMonth + changeMonth;
        int k = m % 12;
        int year, month;

        if (m > 0) {
            if (k == 0) {
                year = curYear + m / 12 - 1;
                month = 12;
            } else {
                year = curYear + m / 12;
                month = m % 12;
            }
        } else {
            year = curYear - 1 + m / 12;
            month = 12 + m % 12;
        }

        if (out != null && out.length > 1) {
            out[0] = year;
            out[1] = month;
        }
    }


    /**
     * Listener callbacks; the calendar passes 1-based months to onChangeCurrentMonth and
     * onSelectDay.
     */
    public interface IWelteRenCalendarEvent {
        void onChangeCurrentMonth(int year, int month);

        void onSelectDay(int year, int month, int day);

        void onSelectTime(int year, int month, int day, int hour, int min, int sec);
    }
}
