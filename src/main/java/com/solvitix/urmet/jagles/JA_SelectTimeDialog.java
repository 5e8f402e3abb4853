/*
 * Runs a three-column picker dialog through steps that choose a start date, a start time and an
 * end time. The status starts at STATUS_START_YEAR. Each tap on the next button calls handleNext,
 * which reports the finished step, moves to the next status, refills the pickers with the current
 * date or time, and then reports the new status. While the date step is shown, changes to the year
 * or month pickers recompute how many days the third picker offers. getValue reads the chosen
 * numbers; inside onClickConfirm they still hold the finished step's choices, because refilling
 * happens afterwards.
 */
package com.solvitix.urmet.jagles;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.CommonDialog;
import com.app.jagles.sdk.widget.SampleTextPickerView;
import com.app.jagles.sdk.widget.TextPickerView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JA_SelectTimeDialog extends CommonDialog {
// region interface
    public interface OnClickListener {
        /**
         * Called before the status changes, with the step just finished, so getValue still returns
         * that step's picks.
         */
        void onClickConfirm(int currStatus);

        /**
         * Called after the move, with the new status. At STATUS_END_DAY the status stays the same,
         * so it equals the value given to onClickConfirm.
         */
        void onHandleNextDone(int currStatus);
    }
// endregion

// region static
    public static final int STATUS_END_DAY = 13;
    public static final int STATUS_START_DAY = 11;
    /**
     * The statuses run START_YEAR, START_DAY, END_DAY and are only compared for equality, so their
     * numeric values carry no order.
     */
    public static final int STATUS_START_YEAR = 10;

    /**
     * These are the column numbers getValue accepts; any other number makes it return 0.
     */
    public static final int FIRST_POSITION = 1;
    public static final int SECOND_POSITION = 2;
    public static final int THREE_POSITION = 3;
// endregion

// region private variables
    SampleTextPickerView timerFirstStpv;
    SampleTextPickerView timerSecondStpv;
    SampleTextPickerView timerThreeStpv;
    TextView titleTv;
    TextView cancelTv;
    TextView nextTv;
    /**
     * Shared by updateStatus, handleNext, setYear, setDay and the picker listener; setYear and
     * setDay act only when it matches their step.
     */
    private int mCurrentStatus = STATUS_START_YEAR;
    private JA_SelectTimeDialog.OnClickListener mListener;
    private long mTimeOffset = 0;
    // endregion

    public JA_SelectTimeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_dialog_select_time_layout);

        setupSubviews();
        // Only the first two pickers get the listener because they hold year and month in the date
        // step, and the third (day) picker is the one it resizes.
        timerFirstStpv.setOnPickerChangedListener(mPickerChangedListener);
        timerSecondStpv.setOnPickerChangedListener(mPickerChangedListener);
        // Titles and picker ranges are not loaded here; a call to updateStatus with
        // updateDefaultData true fills them.
        cancelTv.setText(getContext().getResources().getString(SrcStringManager.SRC_cancel));
    }

    void setupSubviews(){
        titleTv = (TextView) findViewById(R.id.timer_title_tv);
        timerFirstStpv =  findViewById(R.id.timer_first_stpv);
        timerSecondStpv =  findViewById(R.id.timer_second_stpv);
        timerThreeStpv =  findViewById(R.id.timer_three_stpv);
        cancelTv = (TextView) findViewById(R.id.dialog_cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel(v);
            }
        });
        nextTv = (TextView) findViewById(R.id.dialog_next_tv);
        nextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

// region override
    @Override
    protected void onStart() {
        super.onStart();
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The dialog is sized to 95% of the display width; for example, 1080 px gives 1026 px.
        p.width = (int) (d.getWidth() * 0.95);
        getWindow().setAttributes(p);
    }
// endregion

// region public functions
    public void setTimeOffset(long timeOffset) {
        mTimeOffset = timeOffset;
    }

    public void updateStatus(int currentStatus,boolean updateDefaultData) {
        // The status is stored before the switch because setYear and setDay check it. With
        // updateDefaultData false, only the title and button text change and the picker values
        // stay.
        mCurrentStatus = currentStatus;
        switch (mCurrentStatus) {
            case STATUS_START_YEAR:
                titleTv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_Videobackup_Set_starttime));
                nextTv.setText(SrcStringManager.SRC_next);
                if (updateDefaultData) {
                    setYear();
                }
                break;
            case STATUS_START_DAY:
                titleTv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_Videobackup_Set_starttime));
                nextTv.setText(SrcStringManager.SRC_next);
                if (updateDefaultData) {
                    setDay();
                }
                break;
            case STATUS_END_DAY:
                titleTv.setText(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_Videobackup_Set_endtime));
                // At the last step the button is relabelled as search; further taps still call
                // handleNext, which keeps the status at END_DAY.
                nextTv.setText(getContext().getResources().getString(SrcStringManager.SRC_search));
                if (updateDefaultData) {
                    setDay();
                }
                break;
        }
    }

    /**
     * The null checks make calls before onCreate has found the views do nothing.
     */
    public void updateSelected (int one, int two, int three) {
        if (timerFirstStpv != null) {
            timerFirstStpv.setValue(one);
        }
        if (timerSecondStpv != null) {
            timerSecondStpv.setValue(two);
        }
        if (timerThreeStpv != null) {
            timerThreeStpv.setValue(three);
        }
    }
// endregion

// region handle next
    private void handleNext() {
        if (mListener != null) {
            mListener.onClickConfirm(mCurrentStatus);
        }
        // The order is fixed: report the old status, advance and refill the pickers with the
        // current values, then report the new status.
        if (mCurrentStatus == STATUS_START_YEAR) {
            updateStatus(STATUS_START_DAY, true);
        } else if (mCurrentStatus == STATUS_START_DAY) {
            updateStatus(STATUS_END_DAY, true);
        }
        if (mListener != null) {
            mListener.onHandleNextDone(mCurrentStatus);
        }
    }
// endregion

// region private functions
    private void setYear() {
        if (mCurrentStatus == STATUS_START_YEAR) {
            Calendar c = Calendar.getInstance();
            // Years span 1900 to 2100. Calendar.MONTH is 0-based, so 1 is added to match the 1–12
            // month picker.
            timerFirstStpv.setValueItems(1900, 2100);
            timerFirstStpv.setValue(c.get(Calendar.YEAR));
            timerSecondStpv.setValueItems(1, 12);
            timerSecondStpv.setValue(c.get(Calendar.MONTH) + 1);
            // The day range follows the current month; for example, February 2024 gives 1 to 29.
            timerThreeStpv.setValueItems(1, daysInMonth(c.get(Calendar.YEAR) + "", c.get(Calendar.MONTH) + 1 + ""));
            timerThreeStpv.setValue(c.get(Calendar.DAY_OF_MONTH));
            timerFirstStpv.setDescription(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeYY));
            timerSecondStpv.setDescription(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeMM));
            timerThreeStpv.setDescription(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeDD));
        }
    }

    private void setDay() {
        if (mCurrentStatus == STATUS_START_DAY || mCurrentStatus == STATUS_END_DAY) {
            Calendar c = Calendar.getInstance();
            // Hours span 0–23 and minutes and seconds span 0–59, each preset to the current clock.
            // The same layout serves both the start and end time steps.
            timerFirstStpv.setValueItems(0, 23);
            timerFirstStpv.setValue(c.get(Calendar.HOUR_OF_DAY));
            timerSecondStpv.setValueItems(0, 59);
            timerSecondStpv.setValue(c.get(Calendar.MINUTE));
            timerThreeStpv.setValueItems(0, 59);
            timerThreeStpv.setValue(c.get(Calendar.SECOND));
            timerFirstStpv.setDescription(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeHH));
            timerSecondStpv.setDescription(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimemm));
            timerThreeStpv.setDescription(getContext().getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeSS));


        }
    }

    /**
     * The selected text of one column is parsed. The result is 0 when the position is not one of
     * the three constants or the text is not an integer.
     */
    public int getValue(int position) {
        int value = 0;
        switch (position) {
            case FIRST_POSITION:
                try {
                    value = Integer.parseInt(timerFirstStpv.getSelectText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SECOND_POSITION:
                try {
                    value = Integer.parseInt(timerSecondStpv.getSelectText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case THREE_POSITION:
                try {
                    value = Integer.parseInt(timerThreeStpv.getSelectText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        return value;
    }

    public void setListener(JA_SelectTimeDialog.OnClickListener listener) {
        this.mListener = listener;
    }
// endregion

    final TextPickerView.OnPickerChangedListener mPickerChangedListener = new TextPickerView.OnPickerChangedListener() {
        @Override
        public void OnPickerChanged(View view, String value) {
            // The day range is only rebuilt in the date step; in the time steps these columns hold
            // hours and minutes, so the third column keeps 0–59. For example, year 2023 with month
            // 2 gives days 1 to 28.
            if (mCurrentStatus == STATUS_START_YEAR) {
                timerThreeStpv.setValueItems(1, daysInMonth(getValue(FIRST_POSITION) + "", getValue(SECOND_POSITION) + ""));
            }
        }
    };

// region click handlers
    public void onCancel(View v) {
        // Closing the dialog this way sends nothing to the listener.
        dismiss();
    }

    public void onViewClicked(View v) {
            // Each tap advances exactly one step through handleNext.
            handleNext();

    }
// endregion

// region utilities
    // return: the number of days in the given month, 30 on failure
    private int daysInMonth(String year, String month) {
        // Any exception while parsing or building the date leaves this fallback.
        int day = 30;
        try {
            Integer yearObj = Integer.parseInt(year);
            Integer monthObj = Integer.parseInt(month);

            Date date = getPickerDate(yearObj, monthObj);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // This takes the largest day of the month of the first of that month; for example,
            // "20240201" gives 29 and "20230401" gives 30.
            day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }

    private Date getPickerDate(Integer yearObj, Integer monthObj) {
        Date date = null;
        // The date string is the year, the month padded to two digits and day 01; for example,
        // 2024 and 3 give "20240301". A parse failure returns null, and daysInMonth's catch turns
        // that into 30.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String year = yearObj + "";
        DecimalFormat twoDigits = new DecimalFormat("00");
        String month = twoDigits.format(monthObj) + "";
        String day = "01";
        String dateStr = year + month + day;
        try {
	        date = sdf.parse(dateStr);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

// endregion


}
