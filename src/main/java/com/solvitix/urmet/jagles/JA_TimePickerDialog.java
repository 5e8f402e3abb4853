/*
 * A dialog for choosing an hour and a minute with two text pickers. The listener's answer decides
 * whether confirming closes it. Pickers are filled in onCreate, which runs on the first show, so
 * setHour and setMinute work only after that. Confirm reads both selected texts as integers,
 * passes seconds as zero, and dismisses only when the listener approves.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.CommonDialog;
import com.app.jagles.sdk.widget.TextPickerView;

public class JA_TimePickerDialog extends CommonDialog {
    TextPickerView mHourTpv;
    TextPickerView mMinTpv;
    TextView mTitleTv;
    View mSelectedItemV;
    Button mCancelBtn;
    Button mConfirmBtn;

    private OnTimeSelectedListener mOnTimeSelectedListener;

    public interface OnTimeSelectedListener {
        /**
         * 时间选中回调
         *
         * @param hour   小时
         * @param minute 分钟
         * @param second 秒
         * @return 返回false不允许当前时间选中，返回true允许当前时间选中
         */
        boolean onTimeSelected(int hour, int minute, int second);
    }
    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        this.mOnTimeSelectedListener = onTimeSelectedListener;
    }

    public JA_TimePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_time_picker);
        setupSubviews();
        initView();
    }

    void setupSubviews() {
        mHourTpv = (TextPickerView) findViewById(R.id.hour_tpv);
        mMinTpv = (TextPickerView) findViewById(R.id.min_tpv);
        mTitleTv = (TextView) findViewById(R.id.dialog_title_tv);
        mSelectedItemV = (View) findViewById(R.id.dialog_selected_item_v);
        mCancelBtn = (Button) findViewById(R.id.dialog_cancel_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });
        mConfirmBtn = (Button) findViewById(R.id.dialog_confirm_btn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClicked();
            }
        });
    }

    private void initView() {
        mCancelBtn.setText(mContext.getResources().getString(SrcStringManager.SRC_cancel));
        mCancelBtn.setTextColor(mContext.getResources().getColor(R.color.common_utils_black_20_transparent));
        mConfirmBtn.setText(mContext.getResources().getString(SrcStringManager.SRC_confirm));
        mConfirmBtn.setTextColor(mContext.getResources().getColor(R.color.src_c1));
        mTitleTv.setText(mContext.getResources().getString(SrcStringManager.SRC_devicesetting_time_select));

        // Hours range from 0 to 23 and minutes from 0 to 59, both inclusive.
        mHourTpv.setValueItems(0, 23);
        mMinTpv.setValueItems(0, 59);

        // Posted so it runs after layout, when the picker can report its item height. The
        // selection band is then sized to exactly one row.
        mSelectedItemV.post(new Runnable() {
            @Override
            public void run() {
                int itemHeight = mMinTpv.getItemHeight();
                ViewGroup.LayoutParams layoutParams = mSelectedItemV.getLayoutParams();
                layoutParams.height = itemHeight;
                mSelectedItemV.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * mHourTpv is assigned in onCreate, so calling this before the dialog has been shown throws a
     * NullPointerException; setMinute has the same rule.
     */
    public void setHour(int hour) {
        mHourTpv.setValue(hour);
    }

    public void setMinute(int minute) {
        mMinTpv.setValue(minute);
    }

    public void onViewClicked() {
        dismiss();
    }

    public void onConfirmClicked() {
        if (mOnTimeSelectedListener != null) {
            // The selected text must parse as an integer; for example "07" becomes 7.
            int hour = Integer.parseInt(mHourTpv.getSelectText());
            int min = Integer.parseInt(mMinTpv.getSelectText());
            // Seconds are always passed as 0. If the listener returns false the dialog stays open
            // for another choice, and with no listener set, confirm does nothing.
            if (mOnTimeSelectedListener.onTimeSelected(hour, min, 0)) {
                dismiss();
            }
        }
    }
}
