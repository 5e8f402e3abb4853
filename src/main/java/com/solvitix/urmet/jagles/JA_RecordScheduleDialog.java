/*
 * Edits one record schedule, a from/to time pair plus seven weekday flags indexed Sunday=0 to
 * Saturday=6, in a dialog that cannot be cancelled. show() starts from a fresh default schedule
 * and show(info) works on a copy of the given one. Day taps flip a flag in that working copy, and
 * updateView repaints the time labels and day backgrounds from it. Time picking is not done here:
 * taps on the from/to labels pass the working copy to the listener, which can change its times and
 * then call updateView. Confirm hands the listener the copy, whether it is new, and whether no day
 * is selected.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class JA_RecordScheduleDialog extends CommonDialog {

    /**
     * Day background views, in the same Sunday-first order as the day flag array, so index i
     * paints day i.
     */
    List<View> viewList;
    TextView fromTitleTv;
    TextView toTitleTv;
    TextView fromTv;
    TextView toTv;

    /**
     * Day name labels in the same Sunday-first order as viewList.
     */
    List<TextView> textViewList;

    private JA_RecordScheduleRecyclerAdapter.RecordScheduleInfo mInfo;
    private JA_RecordScheduleRecyclerAdapter.RecordScheduleInfo mCompareInfo;
    private OnScheduleChangedListener mListener;
    /**
     * True when the dialog was opened without an existing schedule, either by show() or by
     * show(null).
     */
    private boolean mIsNew;

    public JA_RecordScheduleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_setting_schedule_layout);
        setupSubviews();
        // The back key cannot close the dialog, so the cancel button is the only way out that this
        // class provides.
        setCancelable(false);
        // Gives mInfo a default value before any show; both show variants replace it afterwards.
        initData();
        initView();
    }

    void setupSubviews() {
        fromTitleTv = findViewById(R.id.from_title_tv);
        toTitleTv = findViewById(R.id.to_title_tv);
        fromTv = (TextView) findViewById(R.id.from_tv);
        fromTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFormOrToClicked(v);
            }
        });
        toTv = (TextView) findViewById(R.id.to_tv);
        toTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFormOrToClicked(v);
            }
        });
        findViewById(R.id.cancel_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked(v);
            }
        });
        findViewById(R.id.confirm_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked(v);
            }
        });
        findViewById(R.id.sun_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOneClicked();
            }
        });
        findViewById(R.id.mon_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTwoClicked();
            }
        });
        findViewById(R.id.tue_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onThreeClicked();
            }
        });
        findViewById(R.id.wed_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFourClicked();
            }
        });
        findViewById(R.id.thu_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFiveClicked();
            }
        });
        findViewById(R.id.fri_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSixClicked();
            }
        });
        findViewById(R.id.sat_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSevenClicked();
            }
        });

        // The add order sets the index-to-day mapping (0 Sunday … 6 Saturday), and updateView
        // relies on it.
        List<View> views = new ArrayList<>();
        views.add(findViewById(R.id.sun_v));
        views.add(findViewById(R.id.mon_v));
        views.add(findViewById(R.id.tue_v));
        views.add(findViewById(R.id.wed_v));
        views.add(findViewById(R.id.thu_v));
        views.add(findViewById(R.id.fri_v));
        views.add(findViewById(R.id.sat_v));
        viewList = views;

        List<TextView> tvArr = new ArrayList<>();
        tvArr.add((TextView) findViewById(R.id.sun_tv));
        tvArr.add((TextView) findViewById(R.id.mon_tv));
        tvArr.add((TextView) findViewById(R.id.tue_tv));
        tvArr.add((TextView) findViewById(R.id.wed_tv));
        tvArr.add((TextView) findViewById(R.id.thu_tv));
        tvArr.add((TextView) findViewById(R.id.fri_tv));
        tvArr.add((TextView) findViewById(R.id.sat_tv));
        textViewList=tvArr;
    }

    private void initData() {
        mInfo = new JA_RecordScheduleRecyclerAdapter.RecordScheduleInfo();
    }

    private void initView() {
        fromTitleTv.setText(mContext.getResources().getString(SrcStringManager.SRC_devSettings_schedule_from));
        toTitleTv.setText(mContext.getResources().getString(SrcStringManager.SRC_devSettings_schedule_to));
        textViewList.get(0).setText(mContext.getResources().getString(SrcStringManager.SRC_Sunday));
        textViewList.get(1).setText(mContext.getResources().getString(SrcStringManager.SRC_Monday));
        textViewList.get(2).setText(mContext.getResources().getString(SrcStringManager.SRC_Tuesday));
        textViewList.get(3).setText(mContext.getResources().getString(SrcStringManager.SRC_Wednesday));
        textViewList.get(4).setText(mContext.getResources().getString(SrcStringManager.SRC_Thursday));
        textViewList.get(5).setText(mContext.getResources().getString(SrcStringManager.SRC_Friday));
        textViewList.get(6).setText(mContext.getResources().getString(SrcStringManager.SRC_Saturday));
    }

    @Override
    public void show() {
        // On the first showing, super.show() runs onCreate, so the views exist before updateView.
        // mInfo is set afterwards, which replaces the object that initData made.
        super.show();
        mIsNew = true;
        mInfo = new JA_RecordScheduleRecyclerAdapter.RecordScheduleInfo();
        mCompareInfo = new JA_RecordScheduleRecyclerAdapter.RecordScheduleInfo();
        updateView();
    }

    /**
     * A null info falls back to show(), so it is treated as a new schedule.
     */
    public void show(JA_RecordScheduleRecyclerAdapter.RecordScheduleInfo info) {
        if (info == null) {
            show();
        } else {
            super.show();
            mIsNew = false;
            // The copy gets its own day array, so day toggles change only the dialog's object. The
            // caller's info stays as it was, and the edited copy reaches the listener on confirm.
            mInfo = new JA_RecordScheduleRecyclerAdapter.RecordScheduleInfo(info);
            mCompareInfo = new JA_RecordScheduleRecyclerAdapter.RecordScheduleInfo(info);
            updateView();
        }
    }

    public void onCancelClicked(View v) {
        dismiss();
    }

    /**
     * Only notifies; the dialog does not dismiss itself here, and nothing happens when no listener
     * is set.
     */
    public void onConfirmClicked(View v) {
        if (mListener != null) {
            // The third argument is true when no weekday flag is set, e.g. all seven false.
            mListener.onScheduleConfirm(mInfo, mIsNew, mInfo.isEmptyChecked());
        }

    }

    public void onOneClicked() {
        handleWeekClicked(0);
    }

    public void onTwoClicked() {
        handleWeekClicked(1);
    }

    public void onThreeClicked() {
        handleWeekClicked(2);
    }

    public void onFourClicked() {
        handleWeekClicked(3);
    }

    public void onFiveClicked() {
        handleWeekClicked(4);
    }

    public void onSixClicked() {
        handleWeekClicked(5);
    }

    public void onSevenClicked() {
        handleWeekClicked(6);
    }

    public void onFormOrToClicked(View v) {
        // Any view other than from_tv counts as the "to" label.
        final boolean isFromClicked = v.getId() == R.id.from_tv;
        if (mListener != null) {
            mListener.onScheduleTimeClicked(mInfo, isFromClicked);
        }
    }

    private void handleWeekClicked(int index) {
        boolean[] dayArr = mInfo.getDayChecked();
        // Changes mInfo in place, because getDayChecked returns the field's own array. For
        // example, index 1 turns Monday from false to true, then the view is repainted.
        dayArr[index] = !dayArr[index];
        updateView();
    }

    /**
     * Public so the listener can refresh the labels after it changes times. The loop runs over the
     * day array's length, so that array must not be longer than the seven views.
     */
    public void updateView() {
        fromTv.setText(mInfo.getFromTime());
        toTv.setText(mInfo.getToTime());
        boolean[] dayArr = mInfo.getDayChecked();
        for (int index = 0; index < dayArr.length; index++) {
            viewList.get(index).setBackgroundResource(dayArr[index]
                    ? R.drawable.main_shape_item_schedule_week_selected
                    : R.drawable.main_shape_item_schedule_week_normal);
        }
    }

    public void setOnScheduleChangedListener(OnScheduleChangedListener listener) {
        mListener = listener;
    }

    public interface OnScheduleChangedListener {
        void onScheduleTimeClicked(JA_RecordScheduleRecyclerAdapter.RecordScheduleInfo info, boolean isFrom);

        void onScheduleConfirm(JA_RecordScheduleRecyclerAdapter.RecordScheduleInfo info, boolean isNew, boolean isEmptyChecked);
    }
}
