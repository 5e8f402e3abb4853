/*
 * Shows a full-width dialog at the bottom of the screen, where the user types a sentence and
 * presses one of three touch targets. Every touch event on those targets goes to a single
 * OnTouchVoiceDialogListener, together with the current text. onCreateView inflates the layout,
 * binds the view fields through ButterKnife and then fills in the labels and touch handlers in
 * initView. onStart adjusts the window once the dialog exists. Clicks on the back and clear areas
 * reach onClickBackFl and onClickDeleteContent through the binding class, and a dismiss listener
 * set from outside is called after the fragment's own dismissal.
 */
package com.app.jagles.sdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;

public class DeviceVoiceSettingDialog extends DialogFragment {

    /**
     * The binding class assigns these fields during ButterKnife.bind in onCreateView, so they are
     * null before that call; this field's text is sent with every forwarded touch.
     */
    EditText dialogEdt;
    public TextView dialogTitleTv;
    TextView dialogLeftTv;
    TextView dialogRightTv;
    FrameLayout dialogVoiceRecordFl;
    public Chronometer dialogCountTimeTv;

    private OnTouchVoiceDialogListener mListener;
    private Context mContext;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public interface OnTouchVoiceDialogListener {
        void onTouchVoiceButton(View v, MotionEvent event, String sentence);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().getAttributes().windowAnimations = R.style.common_dialog_fragment_bottom_default;
        // mContext is assigned inside this call, before initView reads it for strings and colors.
        // Because the layout is inflated with a null parent, its root layout parameters are not
        // applied, and the width is set in onStart instead.
        View view = LayoutInflater.from(mContext = getActivity()).inflate(R.layout.main_dialog_voice_setting_layout, null);
        // Must come before initView, which dereferences the bound fields.
        ButterKnife.bind(this, view);
        initView();
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        // With BOTTOM gravity and MATCH_PARENT width, the dialog becomes a full-width sheet along
        // the screen's bottom edge. This is done in onStart because the dialog's window has been
        // created by then.
        lp.gravity = Gravity.BOTTOM;
        //还可以设置其他样式，如：动画，高，宽等
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // A fully transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void initView() {
        dialogTitleTv.setText(mContext.getResources().getString(SrcStringManager.SRC_deviceSetting_custom_tone_set));
        dialogLeftTv.setText(mContext.getResources().getString(SrcStringManager.SRC_deviceSetting_Alarm_voice_Custom_play));
        dialogRightTv.setText(mContext.getResources().getString(SrcStringManager.SRC_completion));

        // Returning true claims the gesture so that MOVE and UP keep arriving. The listener sees
        // every event, but only DOWN, UP and CANCEL change the text color.
        dialogLeftTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dialogLeftTv.setTextColor(mContext.getResources().getColor(R.color.src_c1));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        dialogLeftTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c3));
                        break;
                }
                // With no listener set, the color still changes but the touch goes nowhere. Each
                // action, including MOVE, carries the text as it stands at that event.
                if (mListener != null) {
                    mListener.onTouchVoiceButton(v, event, dialogEdt.getText().toString());
                }
                return true;
            }
        });

        // Behaves like the left label. All three handlers share one callback, so the listener
        // tells them apart by the View argument.
        dialogRightTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dialogRightTv.setTextColor(mContext.getResources().getColor(R.color.src_c1));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        dialogRightTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c3));
                        break;
                }
                if (mListener != null) {
                    mListener.onTouchVoiceButton(v, event, dialogEdt.getText().toString());
                }
                return true;
            }
        });

        // The record area gives no visual feedback and forwards every event. Returning true keeps
        // the whole press coming here, from DOWN through UP or CANCEL.
        dialogVoiceRecordFl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mListener != null) {
                    mListener.onTouchVoiceButton(v, event, dialogEdt.getText().toString());
                }
                return true;
            }
        });
    }

    /**
     * Package-private so the binding class can call it from its click handler.
     */
    void onClickBackFl(View v) {
        dismiss();
    }

    void onClickDeleteContent(View v) {
        // Touch callbacks after this pass an empty sentence.
        dialogEdt.setText("");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null)
            mOnDismissListener.onDismiss(dialog);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this fragment first lets show be called on an instance that is already
            // added. Any exception, such as the IllegalStateException a commit throws after the
            // activity has saved its state, is printed and swallowed, so the call never throws but
            // the dialog may not appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnTouchVoiceDialogListener(OnTouchVoiceDialogListener listener) {
        mListener = listener;
    }
}
