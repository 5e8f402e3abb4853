/*
 * Shows a month calendar in a dialog where the user pages between months by swiping or with arrow
 * buttons, then reports a chosen time to an OnDialogClickListener. Four JA_DateFragment pages are
 * reused over a very large range of pager positions, and position modulo 4 picks the fragment for
 * a page. mTmpYear and mTmpMonth follow the month on screen: each page selection moves them by one
 * month, and updateFragments then refills the current, next and two previous pages. Callers set
 * setTime and setDateRecordList before the view is created, because initData reads both in
 * onCreateView.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.date.DateDayInfo;
import com.app.jagles.sdk.dialog.date.DateViewPager;
import com.app.jagles.sdk.dialog.date.OnMonthClickInstance;
import com.app.jagles.sdk.dialog.date.OnMonthClickListener;
import com.app.jagles.sdk.utils.DisplayUtil;
import com.app.jagles.sdk.widget.DateTimeBarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class JA_ZDatePickerDialog extends DialogFragment implements
        ViewPager.OnPageChangeListener, OnMonthClickListener {

    private static final String TAG = "JA_ZDatePickerDialog";
    /**
     * Time of the last accepted arrow tap; taps less than 400 ms after it are ignored.
     */
    private long mLastSelectePagerTime = 0;
    DateViewPager mViewPager;
    private DecimalFormat mDecimalFormat;
    private Context mContext;
    private JA_DateFragment mADateFragment;
    private JA_DateFragment mBDateFragment;
    private JA_DateFragment mCDateFragment;
    private JA_DateFragment mDDateFragment;
    private Calendar mCalendar;
    private List<DateTimeBarView.TimeBarInfo> mRecordDateList = new ArrayList<>();
    private int mTmpYear;
    private int mTmpMonth;
    private int mTmpDay;
    /**
     * Last selected pager position; handleChange compares the new position with it to tell forward
     * from backward.
     */
    private int mTmpPosition = 0;
    /**
     * Milliseconds shifted by the default zone's raw offset. Reading this with a GMT calendar
     * gives the local wall-clock date, without daylight-saving adjustment.
     */
    private long mClickTime = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
    private JA_DateViewPagerAdapter mViewPagerAdapter;
    TextView mSunTv;
    TextView mMonTv;
    TextView mTueTv;
    TextView mWedTv;
    TextView mThuTv;
    TextView mFriTv;
    TextView mSatTv;
    TextView mTitleDateTv;
    TextView mCancelTv;
    TextView mConfirmTv;
    private View mRootView;
    private List<JA_DateFragment> mFragments;
    private OnDialogClickListener mOnDialogClickListener;

    public JA_ZDatePickerDialog(Context context) {
        mContext = context;
        // The pattern puts a literal hyphen before a two-digit number, so year 2024 with month
        // index 2 shows as "2024-03".
        mDecimalFormat = new DecimalFormat("-00");
    }

    /**
     * The framework uses this constructor when it recreates the fragment; mContext then comes from
     * getActivity() in onCreateView.
     */
    public JA_ZDatePickerDialog() {
        super();
        mDecimalFormat = new DecimalFormat("-00");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContext == null) {
            mContext = getActivity();
        }
        mRootView = inflater.inflate(R.layout.main_dialog_date_picker, null);
        setupSubviews(mRootView);
        initData();
        initView();
        return mRootView;
    }

    void setupSubviews(View v) {
        mTitleDateTv = (TextView) v.findViewById(R.id.dialog_title_date_tv);
        mViewPager = (DateViewPager) v.findViewById(R.id.dialog_date_picker_view_pager);
        mCancelTv = (TextView) v.findViewById(R.id.dialog_cancel_btn);
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel(v);
            }
        });
        mConfirmTv = (TextView) v.findViewById(R.id.dialog_confirm_btn);
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickConfirm(v);
            }
        });
        mSunTv = (TextView) v.findViewById(R.id.dialog_indicate_sun);
        mMonTv = (TextView) v.findViewById(R.id.dialog_indicate_mon);
        mTueTv = (TextView) v.findViewById(R.id.dialog_indicate_tue);
        mWedTv = (TextView) v.findViewById(R.id.dialog_indicate_wed);
        mThuTv = (TextView) v.findViewById(R.id.dialog_indicate_thu);
        mFriTv = (TextView) v.findViewById(R.id.dialog_indicate_fri);
        mSatTv = (TextView) v.findViewById(R.id.dialog_indicate_sta);
        v.findViewById(R.id.dialog_right_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRight(v);
            }
        });
        v.findViewById(R.id.dialog_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLeft(v);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is set in onStart because the dialog window exists by then, and it is set again
        // on configuration changes.
        handleDialogSizeChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleDialogSizeChanged();
    }

    private void handleDialogSizeChanged() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = getDialog().getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // Landscape uses 90% of the display height, and portrait uses a fixed 344 dp. The
            // transparent background lets the layout's own background show.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.height = (int) (dm.heightPixels * 0.9f);
            } else {
                lp.height = DisplayUtil.dip2px(mContext, 344.0f);
            }
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    private void initData() {
        mFragments = new ArrayList<JA_DateFragment>();
        mADateFragment = new JA_DateFragment();
        mBDateFragment = new JA_DateFragment();
        mCDateFragment = new JA_DateFragment();
        mDDateFragment = new JA_DateFragment();
        mFragments.add(mADateFragment);
        mFragments.add(mBDateFragment);
        mFragments.add(mCDateFragment);
        mFragments.add(mDDateFragment);
        mViewPagerAdapter = new JA_DateViewPagerAdapter(getChildFragmentManager());
        mViewPagerAdapter.setData(mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Both calendars are read in GMT from raw-offset-shifted times, so their fields give local
        // dates.
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        mCalendar.setTime(new Date(System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()));
        Calendar dateC = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        dateC.setTime(new Date(mClickTime));
        // The current month sits at Integer.MAX_VALUE - 1, and earlier months sit one position
        // lower per month. For example, with today in March 2024 and mClickTime in January 2024,
        // the gap is 2, so the start position is Integer.MAX_VALUE - 3.
        mTmpPosition = Integer.MAX_VALUE - 1 -
                ((mCalendar.get(Calendar.YEAR) - dateC.get(Calendar.YEAR)) * 12 +
                        mCalendar.get(Calendar.MONTH) - dateC.get(Calendar.MONTH));
        // The page-change listener is added only after this jump, so the initial move does not go
        // through handleChange and shift the month.
        mViewPager.setCurrentItem(mTmpPosition);
        mTmpYear = dateC.get(Calendar.YEAR);
        mTmpMonth = dateC.get(Calendar.MONTH);
        mTmpDay = dateC.get(Calendar.DAY_OF_MONTH);
        Log.i(TAG, "initData: ----->" + mTmpYear + "\t" + mTmpMonth + "\t" + mTmpDay);
        mTitleDateTv.setText(mTmpYear + mDecimalFormat.format(mTmpMonth + 1));
        mCancelTv.setText(SrcStringManager.SRC_cancel);
        mConfirmTv.setText(SrcStringManager.SRC_confirm);
        // Registers this dialog with the shared OnMonthClickInstance so day taps inside the page
        // fragments reach onMonthClick.
        OnMonthClickInstance.getInstance().setOnMonthClickListener(this);
        updateFragments(mTmpPosition);
        mViewPager.addOnPageChangeListener(this);
    }

    private void initView() {
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mRootView.findViewById(R.id.dialog_left_iv).setRotation(180.0f);
            mRootView.findViewById(R.id.dialog_right_iv).setRotation(180.0f);
        }
        mSunTv.setText(mContext.getResources().getString(SrcStringManager.SRC_Sunday));
        mMonTv.setText(mContext.getResources().getString(SrcStringManager.SRC_Monday));
        mTueTv.setText(mContext.getResources().getString(SrcStringManager.SRC_Tuesday));
        mWedTv.setText(mContext.getResources().getString(SrcStringManager.SRC_Wednesday));
        mThuTv.setText(mContext.getResources().getString(SrcStringManager.SRC_Thursday));
        mFriTv.setText(mContext.getResources().getString(SrcStringManager.SRC_Friday));
        mSatTv.setText(mContext.getResources().getString(SrcStringManager.SRC_Saturday));
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any earlier attachment of this fragment is removed before showing it again.
            // Exceptions are printed and swallowed, so a failure leaves the dialog unshown with no
            // error reaching the caller.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "onPageSelected: ------>" + position + "\t" + position % mFragments.size()
                + "\t" + Integer.MAX_VALUE + "\t" + mTmpPosition);
        handleChange(position);
    }

    private void handleChange(int position) {
        // Each selection moves the displayed month by exactly one, with the year wrapping. For
        // example, month 11 of 2023 paged forward becomes month 0 of 2024, and month 0 paged
        // backward becomes month 11 of the year before.
        if (position > mTmpPosition) {
            mTmpMonth += 1;
            if (mTmpMonth > 11) {
                mTmpYear += 1;
                mTmpMonth = 0;
            }
        } else {
            mTmpMonth -= 1;
            if (mTmpMonth < 0) {
                mTmpYear -= 1;
                mTmpMonth = 11;
            }
        }
        mTitleDateTv.setText(mTmpYear + mDecimalFormat.format(mTmpMonth + 1));
        updateFragments(position);
        // mTmpPosition is updated last, so the next selection is compared with this page.
        mTmpPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.d(TAG, "onPageScrollStateChanged: ---->" + state + "\t" + mTmpPosition);
        // When paging comes to rest, the fragment for the current position is asked to refresh its
        // data.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mFragments.get(mTmpPosition % mFragments.size()).notifyData();
        }
    }

    public void setTime(long time) {
        mClickTime = time;
    }

    /**
     * A null list keeps the current records; otherwise the list's contents are copied into the
     * existing list.
     */
    public void setDateRecordList(List<DateTimeBarView.TimeBarInfo> list) {
        if (list != null) {
            mRecordDateList.clear();
            mRecordDateList.addAll(list);
        }
    }

    private void updateFragments(int curPosition) {
        // The offsets +1, -1 and -2 from curPosition fill the four distinct slots modulo 4, each
        // with its own month, so whichever neighbour the user swipes to is already filled.
        updateFragment(mTmpYear, mTmpMonth, curPosition % mFragments.size());
        updateFragment(mTmpYear, mTmpMonth + 1, (curPosition + 1) % mFragments.size());
        updateFragment(mTmpYear, mTmpMonth - 1, (curPosition - 1) % mFragments.size());
        updateFragment(mTmpYear, mTmpMonth - 2, (curPosition - 2) % mFragments.size());
    }

    private void updateFragment(int year, int month, int position) {
        // Only one year of overflow or underflow is corrected, which covers the offsets -2 to +1
        // used by updateFragments. For example, month 12 becomes month 0 of the next year, and
        // month -2 becomes month 10 of the year before.
        if (month > 11) {
            month = 0;
            year += 1;
        } else if (month < 0) {
            month += 12;
            year -= 1;
        }
        try {
            Log.d(TAG, "updateFragment: ----->" + year + "\t" + month + "\t" + position);
            // Every refreshed page receives the same record list and selected day; a failure is
            // printed and skipped, leaving that page as it was.
            mFragments.get(position).updateDateRecordList(mRecordDateList);
            mFragments.get(position).updateDay(year, month);
            mFragments.get(position).setClickDay(mClickTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMonthClick(DateDayInfo info) {
        // Tapping a day stores its time and reports it through the confirm path, with mConfirmTv
        // as the view passed to the listener.
        mClickTime = info.getTime();
        onClickConfirm(mConfirmTv);
    }

    void onClickCancel(View v) {
        if (mOnDialogClickListener != null) {
            // Cancel passes mClickTime too, so the listener has to tell cancel from confirm by the
            // view it receives.
            mOnDialogClickListener.onDialogClick(v, mClickTime);
        }
    }

    void onClickConfirm(View v) {
        if (mOnDialogClickListener != null) {
            mOnDialogClickListener.onDialogClick(v, mClickTime);
        }
    }

    void onClickRight(View v) {
        long curTime = System.currentTimeMillis();
        // The 400 ms throttle keeps rapid taps from queuing several animated page moves, since
        // each move changes the month by only one.
        if (curTime - mLastSelectePagerTime >= 400) {
            mLastSelectePagerTime = curTime;
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem < mViewPagerAdapter.getCount()) {
                mViewPager.setCurrentItem(currentItem + 1, true);
            }
        }
    }

    void onClickLeft(View v) {
        long curTime = System.currentTimeMillis();
        if (curTime - mLastSelectePagerTime >= 400) {
            mLastSelectePagerTime = curTime;
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem > 0) {
                mViewPager.setCurrentItem(currentItem - 1, true);
            }
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mOnDialogClickListener = listener;
    }

    public interface OnDialogClickListener {
        void onDialogClick(View v, long time);
    }
}
