/*
 * Collects a start date and time and an end time in one dialog whose three SampleTextPickerView
 * columns are refilled at each step. updateStatus sets the step's title and next-button label and,
 * when asked, fills the pickers with fresh ranges. A next click goes through handleNext, which
 * reports the step to the listener, moves from year/month/day to start hour/minute/second and then
 * to end hour/minute/second, and reports again. On the date step, changing the year or month
 * column resizes the day column to that month's length. ButterKnife injects the picker views in
 * onCreate, so the value and update methods need onCreate to have run.
 */
package com.app.jagles.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.widget.SampleTextPickerView;
import com.app.jagles.sdk.widget.TextPickerView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectTimeDialog extends CommonDialog {

    /**
     * Column indexes accepted by getValue; any other number makes it return 0.
     */
    public static final int FIRST_POSITION = 1;

    public static final int SECOND_POSITION = 2;

    public static final int THREE_POSITION = 3;

    /**
     * Step codes kept in mCurrentStatus: the date step, the start-time step and the end-time step.
     * handleNext only moves forward through them, in that order.
     */
    public static final int STATUS_START_YEAR = 10;

    public static final int STATUS_START_DAY = 11;

    public static final int STATUS_END_DAY = 13;

    TextView titleTv;

    SampleTextPickerView timerFirstStpv;

    SampleTextPickerView timerSecondStpv;

    SampleTextPickerView timerThreeStpv;

    TextView cancelTv;

    TextView nextTv;

    private int mCurrentStatus = STATUS_START_YEAR;

    /**
     * Shared by the first and second columns, which hold year and month on the date step, so their
     * new values set the day range: 2024 and 2 give 1 to 29. On the time steps the third column
     * holds seconds, and the status check keeps its 0 to 59 range.
     */
    final TextPickerView.OnPickerChangedListener mPickerChangedListener = new TextPickerView.OnPickerChangedListener() {
        @Override
        public void OnPickerChanged(View picker, String oldSelect) {
            if (mCurrentStatus == STATUS_START_YEAR) {
                int year = getValue(FIRST_POSITION);
                int month = getValue(SECOND_POSITION);
                timerThreeStpv.setValueItems(1, daysInMonth("" + year, "" + month));
            }
        }
    };

    private OnClickListener mListener;

    private long mTimeOffset = 0;

    public SelectTimeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_dialog_select_time_layout);
        ButterKnife.bind(this);
        // Only year and month change the number of days, so the third column gets no listener.
        timerFirstStpv.setOnPickerChangedListener(mPickerChangedListener);
        timerSecondStpv.setOnPickerChangedListener(mPickerChangedListener);
        cancelTv.setText(getContext().getResources().getString(SrcStringManager.SRC_cancel));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The cast needs the dialog's context to be an Activity; any other Context throws
        // ClassCastException here.
        Display d = ((Activity) (mContext)).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Sets the window to 95% of the screen width, so 1080 px gives 1026 px after the int cast
        // truncates.
        p.width = (int) (d.getWidth() * 0.95);
        getWindow().setAttributes(p);
    }

    public void setTimeOffset(long timeOffset) {
        mTimeOffset = timeOffset;
    }

    /**
     * The status is stored first because setYear and setDay check mCurrentStatus before filling
     * the columns. With needUpdateData false, only the title and button text change and the picker
     * values stay. An unknown status still replaces mCurrentStatus but changes no text.
     */
    public void updateStatus(int status, boolean needUpdateData) {
        mCurrentStatus = status;
        switch (status) {
            case STATUS_START_YEAR:
                titleTv.setText(getContext().getResources()
                        .getString(SrcStringManager.SRC_deviceSetting_Videobackup_Set_starttime));
                nextTv.setText(SrcStringManager.SRC_next);
                if (needUpdateData) {
                    setYear();
                }
                break;

            case STATUS_START_DAY:
                titleTv.setText(getContext().getResources()
                        .getString(SrcStringManager.SRC_deviceSetting_Videobackup_Set_starttime));
                nextTv.setText(SrcStringManager.SRC_next);
                if (needUpdateData) {
                    setDay();
                }
                break;

            case STATUS_END_DAY:
                titleTv.setText(getContext().getResources()
                        .getString(SrcStringManager.SRC_deviceSetting_Videobackup_Set_endtime));
                nextTv.setText(getContext().getResources().getString(SrcStringManager.SRC_search));
                if (needUpdateData) {
                    setDay();
                }
                break;
        }
    }

    /**
     * Each argument goes straight to setValue on its column. The null checks skip columns that
     * onCreate has not bound yet or that the binding's unbind has cleared.
     */
    public void updateSelected(int position1, int position2, int position3) {
        if (timerFirstStpv != null) {
            timerFirstStpv.setValue(position1);
        }
        if (timerSecondStpv != null) {
            timerSecondStpv.setValue(position2);
        }
        if (timerThreeStpv != null) {
            timerThreeStpv.setValue(position3);
        }
    }

    /**
     * onClickConfirm receives the step being confirmed before updateStatus(..., true) resets the
     * columns to the current time, so the listener must read getValue there; onHandleNextDone then
     * gets the new step. On the end step nothing advances, so both callbacks receive
     * STATUS_END_DAY and the chosen values stay.
     */
    private void handleNext() {
        if (mListener != null) {
            mListener.onClickConfirm(mCurrentStatus);
        }
        switch (mCurrentStatus) {
            case STATUS_START_YEAR:
                updateStatus(STATUS_START_DAY, true);
                break;

            case STATUS_START_DAY:
                updateStatus(STATUS_END_DAY, true);
                break;

        }
        if (mListener != null) {
            mListener.onHandleNextDone(mCurrentStatus);
        }
    }

    private void setYear() {
        if (mCurrentStatus == STATUS_START_YEAR) {
            Calendar newDate = Calendar.getInstance();
            // Years run from 1900 to 2100 and months from 1 to 12, each preset to today. The day
            // column is sized for the current month before today's day is selected, so a day such
            // as 31 is always within range.
            timerFirstStpv.setValueItems(1900, 2100);
            timerFirstStpv.setValue(newDate.get(Calendar.YEAR));
            timerSecondStpv.setValueItems(1, 12);
            timerSecondStpv.setValue(newDate.get(Calendar.MONTH) + 1);
            timerThreeStpv.setValueItems(1,
                    daysInMonth("" + newDate.get(Calendar.YEAR), "" + (newDate.get(Calendar.MONTH) + 1)));
            timerThreeStpv.setValue(newDate.get(Calendar.DAY_OF_MONTH));
            timerFirstStpv.setDescription(getContext().getResources()
                    .getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeYY));
            timerSecondStpv.setDescription(getContext().getResources()
                    .getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeMM));
            timerThreeStpv.setDescription(getContext().getResources()
                    .getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeDD));
        }
    }

    private void setDay() {
        if (mCurrentStatus == STATUS_START_DAY || mCurrentStatus == STATUS_END_DAY) {
            Calendar newDate = Calendar.getInstance();

            // Hours run 0 to 23 and minutes and seconds 0 to 59, all preset to the current clock
            // time, the same for the start and end steps.
            timerFirstStpv.setValueItems(0, 23);
            timerFirstStpv.setValue(newDate.get(Calendar.HOUR_OF_DAY));
            timerSecondStpv.setValueItems(0, 59);
            timerSecondStpv.setValue(newDate.get(Calendar.MINUTE));
            timerThreeStpv.setValueItems(0, 59);
            timerThreeStpv.setValue(newDate.get(Calendar.SECOND));
            timerFirstStpv.setDescription(getContext().getResources()
                    .getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeHH));
            timerSecondStpv.setDescription(getContext().getResources()
                    .getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimemm));
            timerThreeStpv.setDescription(getContext().getResources()
                    .getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeSS));
        }
    }

    /**
     * Parses the selected text of the chosen column. An unknown position or non-integer text
     * returns 0 and only prints the exception, so a returned 0 may be a real value, such as hour
     * 0, or a failed read.
     */
    public int getValue(int position) {
        int value = 0;
        try {
            switch (position) {
                case FIRST_POSITION:
                    value = Integer.parseInt(timerFirstStpv.getSelectText());
                    break;

                case SECOND_POSITION:
                    value = Integer.parseInt(timerSecondStpv.getSelectText());
                    break;

                case THREE_POSITION:
                    value = Integer.parseInt(timerThreeStpv.getSelectText());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * set click listener.
     *
     * @param onClickListener The required listener
     */
    public void setListener(OnClickListener onClickListener) {
        mListener = onClickListener;
    }

    /**
     * Closes the dialog without calling the listener.
     */
    public void onCancel(View view) {
        dismiss();
    }

    public void onViewClicked(View view) {
        handleNext();
    }

    /**
     * Builds the first day of the given month and asks Calendar for its largest day, so 2023 and 2
     * give 28 and 2024 and 2 give 29. Any failure, including a null date from getPickerDate, is
     * caught and leaves the default of 30.
     */
    private int daysInMonth(String year, String month) {
        int day = 30;
        try {
            Integer yearValue = Integer.parseInt(year);
            Integer monthValue = Integer.parseInt(month);
            assert yearValue != null;
            assert monthValue != null;
            Date tempDate = getPickerDate(yearValue, monthValue);
            Calendar cld = Calendar.getInstance();
            cld.setTime(tempDate);
            day = cld.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return day;
    }

    private Date getPickerDate(int year, int month) {
        // Pads the month to two digits and appends day 01, so 2024 and 3 become "20240301". A
        // ParseException is printed and null is returned.
        SimpleDateFormat sdfSrc = new SimpleDateFormat("yyyyMMdd");
        DecimalFormat myformat = new DecimalFormat("00");
        String timeStr = year + myformat.format(month) + "01";
        Date d = null;
        try {
            d = sdfSrc.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * select time dialog click listener.
     */
    public interface OnClickListener {
        /**
         * click confirm listener.
         */
        void onClickConfirm(int status);

        /**
         * click confirm handle done.
         *
         * @param status Current status.
         */
        void onHandleNextDone(int status);
    }
}
