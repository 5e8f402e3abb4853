/*
 * Shows one month as a seven-column grid of day cells and reports the tapped day. updateDay stores
 * the requested year and month and, once the adapter exists, builds the cell list on a new thread.
 * The list holds the previous month's days that fill the first week, every day of the month, and
 * next-month days up to the next Sunday. It is handed to JA_DatePickerRecyclerAdapter on the UI
 * thread only if no other month was requested meanwhile. Values passed to setClickDay and
 * updateDateRecordList affect only cells built after those calls, since they are read while the
 * list is built.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.R;
import com.app.jagles.sdk.dialog.date.DateDayInfo;
import com.app.jagles.sdk.dialog.date.OnMonthClickInstance;
import com.app.jagles.sdk.widget.DateTimeBarView;
import com.app.jagles.sdk.widget.JARecyclerView;
import com.app.jagles.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class JA_DateFragment extends Fragment implements JA_DatePickerRecyclerAdapter.OnDayItemClickListener {
    private static final String TAG = "JA_DateFragment";

    private static int[] WEEKS = new int[]{
            Calendar.SUNDAY,
            Calendar.MONDAY,
            Calendar.TUESDAY,
            Calendar.WEDNESDAY,
            Calendar.THURSDAY,
            Calendar.FRIDAY,
            Calendar.SATURDAY
    };


    private Calendar mCalendar;
    /**
     * Last requested year and month, with month as a zero-based Calendar.MONTH value. They are
     * written before any check in updateDay, so a request made before the view exists is built
     * later by initData, and a finished build for any other month is dropped.
     */
    private int mCurrentYear;
    private int mCurrentMonth;
    private View mRootView;

    private JA_DatePickerRecyclerAdapter mRecyclerAdapter;
    JARecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Same list instance the adapter holds, so selection changes made through it in onDayItemClick
     * show up when the adapter rebinds.
     */
    private List<DateDayInfo> mData;
    private List<DateTimeBarView.TimeBarInfo> mDateRecordList;
    /**
     * Epoch millis of the day to draw as selected; the default 0 selects no day unless the shown
     * grid contains 1 January 1970 GMT.
     */
    private long mClickTime = 0;
    /**
     * The cell drawn as selected, kept so the next tap can clear its selected flag.
     */
    private DateDayInfo mTmpDayInfo = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.main_fragment_date_picker, null);
        setupSubviews(mRootView);
        initData();
        return mRootView;
    }

    void setupSubviews(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.ja_recycler_view);
    }

    private void initData() {
        mRecyclerAdapter = new JA_DatePickerRecyclerAdapter(getContext());
        mRecyclerAdapter.setOnDayItemClickListener(this);
        // Seven spans give one column per weekday, Sunday first, matching the leading-day count in
        // updateDay.
        mLayoutManager = new DateGridLayoutManger(getContext(), 7);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        Log.d(TAG, "initData: " + mRecyclerAdapter.getData());

        // The adapter was just created, so its list is empty here and the stored month is built;
        // if updateDay was never called the year is 0 and the 1970 check skips the build.
        if (mRecyclerAdapter.getData() == null) {
            updateDay(mCurrentYear, mCurrentMonth);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.d(TAG, "setUserVisibleHint: ------>" + isVisibleToUser + "\t");
    }

    private class DateGridLayoutManger extends GridLayoutManager {

        public DateGridLayoutManger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public DateGridLayoutManger(Context context, int spanCount) {
            super(context, spanCount);
        }

        public DateGridLayoutManger(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        /**
         * An IndexOutOfBoundsException raised during child layout is caught and dropped, so that
         * layout pass ends without throwing.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {

            }
        }
    }

    /**
     * Only stores the value; it takes effect when the next updateDay builds cells.
     */
    public void setClickDay(long clickTime) {
        mClickTime = clickTime;
    }

    /**
     * Does nothing before onCreateView has created the adapter.
     */
    public void notifyData() {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }


    public void updateDateRecordList(List<DateTimeBarView.TimeBarInfo> dateRecordList) {
        if (mDateRecordList == null) {
            mDateRecordList = new ArrayList<>();
        }
        // The entries are copied into a new list, so later changes to the caller's list do not
        // alter the stored records.
        List<DateTimeBarView.TimeBarInfo> list = new ArrayList<>();
        list.addAll(dateRecordList);
        mDateRecordList = list;
    }

    public void updateDay(int year, int month) {
        Log.d(TAG, "updateDay: ---->" + year + "\t" + month);
        mCurrentYear = year;
        mCurrentMonth = month;
        // Years before 1970 are ignored. With no adapter yet, the stored year and month are built
        // when initData runs.
        if (year < 1970 || mRecyclerAdapter == null) {
            return;
        }

        // Every call starts a new thread. The finished list is handed to the adapter and redrawn
        // on the UI thread, unless a different month was requested in the meantime.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The time of day comes from the current instant and is kept by every set and
                // 86400000 ms step below, because GMT has no daylight-saving shifts, so each
                // cell's time stays on the intended GMT day.
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, 1);

                Log.d(TAG, "updateDay: --->" + calendar.getTimeInMillis() + "\t" + year + "\t" + month + "\t" + calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                        + "\t" + calendar.get(Calendar.DAY_OF_WEEK));

                final List<DateDayInfo> dayList = new ArrayList<>();

                long firstDayTime = calendar.getTimeInMillis();
                long tmpTime = firstDayTime;
                long currentTime = System.currentTimeMillis();
                int offset = TimeZone.getDefault().getRawOffset();

                /**
                 * fill previous month day
                 */
                int prevDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                // DAY_OF_WEEK minus one is the number of leading cells that puts day 1 in its
                // weekday column. If the 1st is a Wednesday (4), three earlier days are added,
                // each inserted at index 0 so they end up in ascending order.
                while (prevDay >= 1) {
                    tmpTime = tmpTime - 86400000L;
                    DateDayInfo dayInfo = new DateDayInfo();
                    dayInfo.setTime(tmpTime);

                    calendar.setTime(new Date(tmpTime));
                    dayInfo.setTitle(calendar.get(Calendar.DAY_OF_MONTH) + "");
                    dayInfo.setTitleColor(getResources().getColor(R.color.src_text_c3));
                    dayInfo.setBackgroundId(-1);

                    handleToday(calendar.getTimeInMillis(), dayInfo);

                    dayList.add(0, dayInfo);

                    prevDay--;
                }

                // The leading loop moved the calendar back, so it is reset to day 1 before reading
                // the month length and setting each day.
                calendar.setTime(new Date(firstDayTime));
                int dayMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                /**
                 * fill current month's day
                 */
                for (int i = 1; i <= dayMax; i++) {
                    calendar.set(Calendar.DAY_OF_MONTH, i);
                    DateDayInfo dayInfo = new DateDayInfo();
                    dayInfo.setTime(calendar.getTimeInMillis());
                    dayInfo.setTitle(i + "");
                    dayInfo.setTitleColor(getResources().getColor(R.color.src_text_c1));

                    handleToday(calendar.getTimeInMillis(), dayInfo);

                    dayList.add(dayInfo);
                }

                /**
                 * fill next month's day
                 */
                long time = calendar.getTimeInMillis();
                // 42 is six rows of seven. The loop stops at the next Sunday, so only the last
                // week is completed. A 30-day month starting on a Wednesday gives 3 + 30 cells
                // plus Friday and Saturday, 35 in all, and a month ending on Saturday gets none.
                int postDays = 42 - dayList.size();
                for (int i = 0; i < postDays; i++) {
                    time = time + 86400000L;
                    calendar.setTime(new Date(time));
                    int index = calendar.get(Calendar.DAY_OF_WEEK);
                    if (index == Calendar.SUNDAY) {
                        break;
                    } else {
                        DateDayInfo dayInfo = new DateDayInfo();

                        dayInfo.setTitle(calendar.get(Calendar.DAY_OF_MONTH) + "");
                        dayInfo.setTime(calendar.getTimeInMillis());
                        dayInfo.setTitleColor(getResources().getColor(R.color.src_text_c3));
                        dayInfo.setBackgroundId(-1);

                        handleToday(calendar.getTimeInMillis(), dayInfo);

                        dayList.add(dayInfo);
                    }
                }

                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later updateDay changed the stored month, for example month 0 then
                        // month 1 requested quickly, so this older list is discarded and never
                        // replaces the newer one.
                        if (year != mCurrentYear || month != mCurrentMonth) {
                            return;
                        }
                        JA_DateFragment.this.mData = dayList;
                        mRecyclerAdapter.setData(dayList);
                        mRecyclerAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * dayTime is the cell's own time. The cell is selected when it falls on the same GMT day
     * as mClickTime. The matching cell is remembered so a later click can deselect it.
     */
    private void handleToday(long dayTime, DateDayInfo dayInfo) {
        handleRecordDay(dayInfo);
        boolean theSameDay = DateUtil.isTheSameDay(mClickTime, dayTime, "GMT");
        if (theSameDay) {
            dayInfo.setBackgroundId(R.drawable.main_shape_date_picker_dayinfo);
            dayInfo.setSelected(true);
            this.mTmpDayInfo = dayInfo;
        } else {
            dayInfo.setBackgroundId(-1);
            dayInfo.setSelected(false);
        }
    }

    /**
     * A null record list throws inside the try and leaves the flag unchanged. An empty list also
     * leaves it unchanged. Otherwise the flag is true when any record starts on the cell's GMT
     * day.
     */
    private void handleRecordDay(DateDayInfo dayInfo) {
        try {
            for (DateTimeBarView.TimeBarInfo timeBarInfo : mDateRecordList) {
                if (DateUtil.isTheSameDay(timeBarInfo.getStartTime(), dayInfo.getTime(), "GMT")) {
                    dayInfo.setHasDate(true);
                    break;
                } else {
                    dayInfo.setHasDate(false);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDayItemClick(View view, DateDayInfo dayInfo, int position) {
        // The previous cell is cleared only if it is still in the shown list; after a month change
        // it is not found and nothing is redrawn for it.
        if (mTmpDayInfo != null) {
            int index = mData.indexOf(mTmpDayInfo);
            if (index >= 0) {
                mData.get(index).setSelected(false);
                mRecyclerAdapter.notifyItemChanged(index);
            }
        }
        mTmpDayInfo = dayInfo;

        mData.get(position).setSelected(true);
        mData.get(position).setBackgroundId(R.drawable.main_shape_date_picker_dayinfo);
        mRecyclerAdapter.notifyItemChanged(position);
        // The tapped cell is forwarded after the grid is updated, with its time marking the chosen
        // GMT day.
        OnMonthClickInstance.getInstance().getOnMonthClickListener().onMonthClick(dayInfo);
    }
}
