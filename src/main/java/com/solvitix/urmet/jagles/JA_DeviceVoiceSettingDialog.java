/*
 * Shows a bottom-anchored dialog with a text field, two labelled buttons and a recording area, and
 * hands every touch on those controls to one registered listener. onCreateView inflates the
 * layout, binds the views, then sets the labels and touch handlers. onStart then stretches the
 * window across the screen. The listener receives the raw MotionEvent together with the field's
 * current text, so the host decides what press, release or cancel means. Dismissal is forwarded to
 * an optional external listener.
 */
package com.solvitix.urmet.jagles;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;

public class JA_DeviceVoiceSettingDialog extends DialogFragment {

    /**
     * Text whose current value is passed to the touch listener on every event and cleared by the
     * delete control.
     */
    EditText dialogEdt;
    private Context mContext;
    TextView dialogLeftTv;
    TextView dialogRightTv;
    public TextView dialogTitleTv;

    FrameLayout dialogVoiceRecordFl;
    public Chronometer dialogCountTimeTv;


    /**
     * Optional hook called after the fragment's own dismiss handling; null means nothing extra
     * happens.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Receiver for all touch events from the left, right and record controls; when null, touches
     * only change colours.
     */
    private OnTouchVoiceDialogListener mListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog's window already exists here, so the slide animation style can be set on its
        // attributes before the content is built.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.windowAnimations = R.style.common_dialog_fragment_bottom_default;
        // mContext must be set before initView, which reads resources through it, and before any
        // touch handler runs.
        mContext = getActivity();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.main_dialog_voice_setting_layout, null);
        // Views must be bound first because initView dereferences every field that setupSubviews
        // assigns.
        setupSubviews(contentView);
        initView();
        return contentView;
    }

    void setupSubviews(View view) {
        dialogEdt = (EditText) view.findViewById(R.id.dialog_voice_edit);
        dialogTitleTv = (TextView) view.findViewById(R.id.dialog_voice_title_tv);
        dialogLeftTv = (TextView) view.findViewById(R.id.dialog_voice_left_tv);
        dialogRightTv = view.findViewById(R.id.dialog_voice_right_tv);
        dialogVoiceRecordFl = view.findViewById(R.id.dialog_voice_record_fl);
        dialogCountTimeTv = view.findViewById(R.id.dialog_chronometer_tv);

        // Dismissing from here also runs onDismiss, so the external dismiss listener fires for
        // this path too.
        view.findViewById(R.id.dialog_voice_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBackFl(v);
            }
        });

        view.findViewById(R.id.dialog_voice_delete_content_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickDeleteContent(view);
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs after the window is attached; it places the dialog at the bottom, full width, with
        // a transparent window background so only the inflated layout's own background shows.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    private void initView() {
        dialogTitleTv.setText(mContext.getResources().getString(SrcStringManager.SRC_deviceSetting_custom_tone_set));
        dialogLeftTv.setText(mContext.getResources().getString(SrcStringManager.SRC_deviceSetting_Alarm_voice_Custom_play));
        dialogRightTv.setText(mContext.getResources().getString(SrcStringManager.SRC_completion));


        // Returning true consumes the whole gesture, so this view never produces click events and
        // the listener must interpret DOWN/UP itself. The text colour switches on DOWN and returns
        // on UP or CANCEL.
        dialogLeftTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dialogLeftTv.setTextColor(mContext.getResources().getColor(R.color.src_c1));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        dialogLeftTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c3));
                        break;
                }

                // Every action, including MOVE, is forwarded with the text as it is at that
                // moment.
                if (mListener != null) {
                    mListener.onTouchVoiceButton(view, motionEvent, dialogEdt.getText().toString());
                }


                return true;
            }
        });

        // Same handling as the left label; the listener tells the two apart by the view argument.
        dialogRightTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dialogRightTv.setTextColor(mContext.getResources().getColor(R.color.src_c1));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        dialogRightTv.setTextColor(mContext.getResources().getColor(R.color.src_text_c3));
                        break;
                }

                if (mListener != null) {
                    mListener.onTouchVoiceButton(view, motionEvent, dialogEdt.getText().toString());
                }


                return true;
            }
        });

        // The record area gives no visual feedback of its own and also consumes every event, so
        // press-and-hold behaviour is left to the listener.
        dialogVoiceRecordFl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mListener != null) {
                    mListener.onTouchVoiceButton(view, motionEvent, dialogEdt.getText().toString());
                }
                return true;
            }
        });
    }

    void onClickBackFl(View v) {
        dismiss();
    }

    void onClickDeleteContent(View view) {
        // Only the text is cleared; the listener is not notified until the next touch.
        dialogEdt.setText("");
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removing this fragment first keeps a second show from adding it while a previous
            // transaction still holds it. Any exception, such as a state-loss error, is printed
            // and swallowed, so the dialog may simply not appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setOnTouchVoiceDialogListener(OnTouchVoiceDialogListener mListener) {
        this.mListener = mListener;
    }


    /**
     * content is the edit field's text at the moment of the event, and an empty string if the
     * field is empty.
     */
    public interface OnTouchVoiceDialogListener {
        void onTouchVoiceButton(View view, MotionEvent event, String content);
    }
}
