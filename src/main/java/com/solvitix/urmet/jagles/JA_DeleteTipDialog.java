/*
 * Shows a confirmation dialog built on CommonDialog. onCreate inflates the layout, finds the
 * views, wires the cancel and confirm buttons, and sets their labels from string resources. The
 * title and content views are public and stay null until onCreate runs, so the caller fills them
 * after the dialog is created. Cancel dismisses the dialog. Confirm only calls the listener and
 * leaves the dialog open, so the listener has to dismiss it.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.jagles.R;
import com.app.jagles.sdk.constant.SrcStringManager;
import com.app.jagles.sdk.dialog.CommonDialog;

public class JA_DeleteTipDialog extends CommonDialog {
    public TextView dialogCancelTv;
    public TextView dialogConfirmTv;
    public TextView tipContentTv;
    public TextView tipTitleTv;

    private OnItemClickListener mListener;

    public JA_DeleteTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_dialog_delete_tip_layout);
        setupSubviews();
        // Runs after setupSubviews, because it writes into the views that setupSubviews looks up.
        initView();
    }

    void setupSubviews() {
        tipTitleTv = (TextView) findViewById(R.id.tip_title_tv);
        tipContentTv = (TextView) findViewById(R.id.tip_content_tv);
        dialogCancelTv = (TextView) findViewById(R.id.dialog_cancel_tv);
        dialogCancelTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCancel(v);
            }
        });
        dialogConfirmTv = (TextView) findViewById(R.id.dialog_confirm_tv);
        dialogConfirmTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onConfirm(v);
            }
        });
    }

    private void initView() {
        dialogCancelTv.setText(getContext().getResources().getString(SrcStringManager.SRC_cancel));
        dialogConfirmTv.setText(getContext().getResources().getString(SrcStringManager.SRC_confirm));
    }

    public void onCancel(View view) {
        dismiss();
    }

    /**
     * -1 is the only id passed, so it serves as the confirm signal. With no listener set, a
     * confirm tap does nothing at all.
     */
    public void onConfirm(View view) {
        if (mListener != null) {
            mListener.onClick(-1);
        }
    }

    public interface OnItemClickListener {
        void onClick(int id);
    }

    public void setListener(JA_DeleteTipDialog.OnItemClickListener listener) {
        mListener = listener;
    }
}
