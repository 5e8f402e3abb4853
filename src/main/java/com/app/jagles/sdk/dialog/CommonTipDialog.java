package com.app.jagles.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.jagles.R;
import com.app.jagles.sdk.utils.DisplayUtil;

/**
 * A message with cancel and confirm buttons. The views are public and exist once show has run the
 * first time. A button click reports confirm or cancel and closes the dialog; every close then
 * reports dismiss, with true when a button closed it and false for back or a touch outside.
 */
public class CommonTipDialog extends CommonDialog implements View.OnClickListener {

    public TextView mContentTv;
    public Button mConfirmBtn;
    public Button mCancelBtn;

    private ClickListener mListener;
    private boolean mDismissByBtn;

    public CommonTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_tip_layout);
        mContentTv = (TextView) findViewById(R.id.dialog_content_tv);
        mConfirmBtn = (Button) findViewById(R.id.dialog_confirm_btn);
        mCancelBtn = (Button) findViewById(R.id.dialog_cancel_btn);
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                boolean byBtn = mDismissByBtn;
                mDismissByBtn = false;
                if (mListener != null) {
                    mListener.dismiss(byBtn);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Set before the callback, which may itself dismiss the dialog.
        mDismissByBtn = true;
        if (mListener != null) {
            if (v == mConfirmBtn) {
                mListener.confirm(v);
            } else {
                mListener.cancel(v);
            }
        }
        dismiss();
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }

    public void hideCancelBtn() {
        mCancelBtn.setVisibility(View.GONE);
    }

    /**
     * Margins of the message in dp; -1 keeps that side's current margin.
     */
    public void setContentMargins(float left, float top, float right, float bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mContentTv.getLayoutParams();
        params.setMargins(toPx(left, params.leftMargin), toPx(top, params.topMargin),
                toPx(right, params.rightMargin), toPx(bottom, params.bottomMargin));
        mContentTv.setLayoutParams(params);
    }

    private int toPx(float dp, int current) {
        return dp == -1 ? current : DisplayUtil.dip2px(getContext(), dp);
    }

    public interface ClickListener {
        void confirm(View view);

        void cancel(View view);

        void dismiss(boolean dismissByBtn);
    }
}
