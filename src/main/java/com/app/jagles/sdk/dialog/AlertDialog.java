package com.app.jagles.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.app.jagles.R;

/**
 * Alert with a title, a message and cancel and confirm buttons. Callers fill the texts through the
 * public views, which exist once show has run the first time. Either button closes the dialog.
 */
public class AlertDialog extends CommonDialog {

    public TextView titleTv;
    public TextView contentTv;
    public Button cancelBtn;
    public Button confirmBtn;

    public AlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_alert_layout);
        // Binds under the decor view, so the content must be set first.
        ButterKnife.bind(this);
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        cancelBtn.setOnClickListener(dismissListener);
        confirmBtn.setOnClickListener(dismissListener);
    }
}
