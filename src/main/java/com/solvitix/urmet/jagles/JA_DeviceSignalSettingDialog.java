/*
 * Displays a bottom-anchored prompt for the device signal test and reports taps to a single
 * listener. onCreateView sets the window animation, inflates the layout, binds the views and fills
 * in their texts. onStart then stretches the window to full width at the bottom with a transparent
 * background. The bottom button and the back area both pass their own View to
 * DialogBtnListener.onClickBtn, so the listener tells them apart by the view. Only the back area
 * also dismisses the dialog.
 */
package com.solvitix.urmet.jagles;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;

public class JA_DeviceSignalSettingDialog extends DialogFragment {

    /**
     * Assigned in setupSubviews and null until onCreateView has run.
     */
    public TextView titleTv;
    public View dialogTitleLine;
    public LinearLayout dialogContentLl;
    public TextView dialogFirstTv;
    public TextView dialogSecondTv;
    public TextView dialogThirdTv;
    public TextView dialogMiddleTv;
    public TextView dialogBottomBtn;

    private DialogBtnListener mListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads getDialog(), so the fragment must be shown as a dialog rather than embedded as a
        // plain fragment.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.windowAnimations = R.style.common_dialog_fragment_bottom_default;
        View rootView = inflater.inflate(R.layout.main_dialog_signal_setting_layout, null);
        setupSubviews(rootView);
        initView();
        return rootView;
    }

    /**
     * The layout must contain every id looked up here, because the listeners are attached without
     * null checks.
     */
    void setupSubviews(View rootView) {
        titleTv = rootView.findViewById(R.id.dialog_title_tv);
        dialogTitleLine = rootView.findViewById(R.id.dialog_title_line);
        dialogContentLl = rootView.findViewById(R.id.dialog_content_ll);
        dialogFirstTv = rootView.findViewById(R.id.dialog_content_first_tv);
        dialogSecondTv = rootView.findViewById(R.id.dialog_content_second_tv);
        dialogMiddleTv = rootView.findViewById(R.id.dialog_middle_tv);
        dialogBottomBtn = rootView.findViewById(R.id.dialog_bottom_tv);
        dialogBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(v);
            }
        });
        dialogThirdTv = rootView.findViewById(R.id.dialog_content_third_tv);
        rootView.findViewById(R.id.dialog_voice_back_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDialogCancelVoid(v);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Uses getString, so it needs the fragment to be attached.
     */
    private void initView() {
        dialogMiddleTv.setText(getString(SrcStringManager.SRC_devicesetting_Device_signal_click));
        dialogBottomBtn.setText(getString(SrcStringManager.SRC_devicesetting_Device_signal_Start_test));
    }

    /**
     * Dismisses first, then notifies the listener with the back view.
     */
    void onClickDialogCancelVoid(View v) {
        dismiss();
        if (mListener != null) {
            mListener.onClickBtn(v);
        }
    }

    /**
     * Does not dismiss, so the listener decides whether to close the dialog.
     */
    void onClickBtn(View v) {
        if (mListener != null) {
            mListener.onClickBtn(v);
        }
    }

    /**
     * Set this before the user taps. Without a listener the back area only dismisses and the
     * bottom button does nothing.
     */
    public void setOnClickBtnListener(DialogBtnListener listener) {
        mListener = listener;
    }

    public interface DialogBtnListener {
        void onClickBtn(View v);
    }


}
