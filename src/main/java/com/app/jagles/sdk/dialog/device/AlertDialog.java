package com.app.jagles.sdk.dialog.device;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.sdk.dialog.CommonDialog;

/**
 * Confirmation used by the device settings screens: a title, a message and cancel and confirm
 * buttons. The views are public and exist once show has run the first time. A button click
 * closes the dialog and then reports the clicked button to OnAlertDialogClickListener; callers
 * tell the buttons apart by id (R.id.dialog_cancel_btn, R.id.dialog_confirm_btn) or by the view.
 * A caller that sets its own click listener on a button replaces this behaviour for it.
 */
public class AlertDialog extends CommonDialog implements View.OnClickListener {

    public TextView titleTv;
    public TextView contentTv;
    public Button cancelBtn;
    public Button confirmBtn;

    private OnAlertDialogClickListener mListener;

    public AlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_dialog_alert_layout);
        setupSubviews();
    }

    private void setupSubviews() {
        titleTv = (TextView) findViewById(R.id.dialog_title_tv);
        contentTv = (TextView) findViewById(R.id.dialog_content_tv);
        cancelBtn = (Button) findViewById(R.id.dialog_cancel_btn);
        confirmBtn = (Button) findViewById(R.id.dialog_confirm_btn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener != null) {
            mListener.onAlertDialogClick(v);
        }
    }

    public void setOnAlertDialogClickListener(OnAlertDialogClickListener listener) {
        mListener = listener;
    }

    public interface OnAlertDialogClickListener {
        void onAlertDialogClick(View view);
    }
}
