/*
 * Preset dialog with a numeric entry field and three action buttons. Each button passes the
 * clicked view and the raw field text to a single DialogItemListener, which tells the buttons
 * apart by the view it receives. Button clicks neither check the text nor close the dialog; only
 * the cancel frame calls dismiss. Labels, hint and input type are set in initView, right after the
 * views are found in onCreate.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.CommonDialog;

public class JA_PresetPositionDialog extends CommonDialog {

    private Context mContext;
    FrameLayout mCancelFl;
    TextView mTitleTv;
    Button mLeftBtn;
    Button mRightBtn;
    Button mMiddleBtn;
    TextView mControlTv;
    /**
     * Public, so callers can read or change the field directly.
     */
    public EditText mControlEdt;

    private DialogItemListener mListener;

    /**
     * presetPos is the unchecked field text, which may be empty or outside the 0–255 range shown
     * in the hint.
     */
    public interface DialogItemListener {
        void onClickDialogItem(View item, String presetPos);
    }

    public JA_PresetPositionDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog_preset_position_layout);
        setupSubviews();
        initView();
    }

    void setupSubviews() {
        mCancelFl = findViewById(R.id.dialog_cancel_fl);
        mCancelFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancelFl(v);
            }
        });
        mTitleTv = (TextView) findViewById(R.id.dialog_title_tv);
        mLeftBtn = (Button) findViewById(R.id.dialog_left_btn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLeftBtn(v);
            }
        });
        mRightBtn = (Button) findViewById(R.id.dialog_right_btn);
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRightBtn(v);
            }
        });
        mMiddleBtn = (Button) findViewById(R.id.dialog_middle_btn);
        mMiddleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMiddleBtn(v);
            }
        });
        mControlTv = (TextView) findViewById(R.id.dialog_control_tv);
        mControlEdt = (EditText) findViewById(R.id.dialog_control_edit);
    }

    private void initView() {
        mTitleTv.setText(mContext.getResources().getString(SrcStringManager.SRC_person_setting_preview_Preset_setting));
        mLeftBtn.setText(mContext.getResources().getString(SrcStringManager.SRC_person_setting_preview_Clear));
        mRightBtn.setText(mContext.getResources().getString(SrcStringManager.SRC_person_setting_preview_transfer));
        mMiddleBtn.setText(mContext.getResources().getString(SrcStringManager.SRC_setting));
        mControlTv.setText(mContext.getResources().getString(SrcStringManager.SRC_person_setting_preview_enterpreset));
        mControlEdt.setHintTextColor(mContext.getResources().getColor(R.color.src_text_c4));
        mControlEdt.setHint("0 ~ 255");
        // The phone keypad class also allows symbols such as * # + and spaces, so the text is not
        // guaranteed to be digits only.
        mControlEdt.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * The only path in this dialog that dismisses it.
     */
    void onClickCancelFl(View v) {
        dismiss();
    }

    /**
     * Does nothing when no listener is set; the text is passed on unchanged.
     */
    void onClickLeftBtn(View v) {
        if (mListener != null) {
            mListener.onClickDialogItem(v, mControlEdt.getText().toString());
        }
    }

    void onClickRightBtn(View v) {
        if (mListener != null) {
            mListener.onClickDialogItem(v, mControlEdt.getText().toString());
        }
    }

    void onClickMiddleBtn(View v) {
        if (mListener != null) {
            mListener.onClickDialogItem(v, mControlEdt.getText().toString());
        }
    }

    public void setDialogItemListener(DialogItemListener listener) {
        mListener = listener;
    }
}
