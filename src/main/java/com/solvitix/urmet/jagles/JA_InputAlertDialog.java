/*
 * Dialog with a title, one text field and cancel/confirm buttons, whose content is filled in
 * through public setters after onCreate inflates the layout. Button taps, taps on the field and
 * focus changes of the field all go to one OnDialogClickedListener, which tells them apart by the
 * View it receives. Its return value counts only for the buttons, where it decides whether the
 * dialog closes. dismiss clears the field, so a reused instance starts empty.
 */
package com.solvitix.urmet.jagles;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.jagles.R;
import com.app.jagles.sdk.dialog.CommonDialog;

public class JA_InputAlertDialog extends CommonDialog {

    /**
     * These four views are looked up only in setupSubviews, which runs from onCreate, so the
     * setters below need the dialog to have been created, for example by showing it, before they
     * are called.
     */
    TextView titleTv;
    EditText contentEdt;
    Button cancelBtn;
    Button confirmBtn;

    public JA_InputAlertDialog(@NonNull Context context) {
        super(context);
    }

    public JA_InputAlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private OnDialogClickedListener mOnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_dialog_input_layout);

        setupSubviews();
    }

    /**
     * Both buttons share onDialogClicked, so the listener must tell cancel from confirm by the
     * view's id.
     */
    void setupSubviews() {
        titleTv = findViewById(R.id.dialog_title_tv);
        contentEdt = findViewById(R.id.dialog_content_edt);
        contentEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClicked(v);
            }
        });
        contentEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus; hasFocus is not passed on, so the
                // listener cannot tell which of the two happened.
                onEditFocusChange(v);
            }
        });
        cancelBtn = findViewById(R.id.dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClicked(v);
            }
        });

        confirmBtn = findViewById(R.id.dialog_confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClicked(v);
            }
        });
    }

    @Override
    public void dismiss() {
        // Clearing before super.dismiss means the next show of this instance starts with an empty
        // field; the null check covers a dismiss before onCreate has bound the view.
        if (contentEdt != null && !TextUtils.isEmpty(contentEdt.getText().toString())) {
            contentEdt.setText("");
        }

        super.dismiss();
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        // Writes to the layout's title view and does not call super, so the window title is left
        // unchanged and onCreate must have run first.
        titleTv.setText(resId);
    }

    public void setEditHint(String hint) {
        contentEdt.setHint(hint);
    }

    public void setEditHint(int hint) {
        contentEdt.setHint(hint);
    }

    public String getEditText() {
        return contentEdt.getText().toString();
    }

    public void setNegativeButtonVisibility(int visibility) {
        cancelBtn.setVisibility(visibility);
    }
    public void setPositiveButtonVisibility(int visibility) {
        confirmBtn.setVisibility(visibility);
    }

    public void setNegativeButton(int resId) {
        cancelBtn.setText(resId);
    }

    public void setNegativeButton(String content) {
        cancelBtn.setText(content);
    }

    public void setPositiveButton(int resId) {
        confirmBtn.setText(resId);
    }

    public void setPositiveButton(String content) {
        confirmBtn.setText(content);
    }

    public void setNegativeButton(int resId, int mColor) {
        cancelBtn.setText(resId);
        cancelBtn.setTextColor(mColor);
    }

    public void setNegativeButton(String content, int mColor) {
        cancelBtn.setText(content);
        cancelBtn.setTextColor(mColor);
    }

    public void setPositiveButton(int resId, int mColor) {
        confirmBtn.setText(resId);
        confirmBtn.setTextColor(mColor);
    }

    public void setPositiveButton(String content, int mColor) {
        confirmBtn.setText(content);
        confirmBtn.setTextColor(mColor);
    }

    /**
     * Zero or negative values are ignored. A value of 1 also turns on single-line mode, and a
     * later call with a larger value does not turn it off.
     */
    public void setEditMaxLine(int maxLine) {
        if (maxLine > 0) {
            contentEdt.setMaxLines(maxLine);
            if (maxLine == 1) {
                contentEdt.setSingleLine(true);
            }
        }
    }

    public void onDialogClicked(View v) {
        // Defaults to true, so without a listener any button tap closes the dialog.
        boolean allowDismiss = true;
        if (mOnClickListener != null) {
            allowDismiss = mOnClickListener.onDialogClicked(v);
        }

        // When the listener returns false the dialog stays open and the typed text is kept, since
        // only dismiss clears it.
        if (allowDismiss) {
            dismiss();
        }
    }

    public void onEditClicked(View view) {
        if (mOnClickListener != null) {
            // The return value is ignored here, so a tap on the field never closes the dialog.
            mOnClickListener.onDialogClicked(view);
        }
    }

    public void onEditFocusChange(View view) {
        if (mOnClickListener != null) {
            mOnClickListener.onDialogClicked(view);
        }
    }

    /**
     * The boolean result is used only for the two buttons, where true closes the dialog.
     */
    public interface OnDialogClickedListener {
        /**
         * @param v
         * @return success close dialog
         */
        boolean onDialogClicked(View v);
    }

    public void setOnClickListener(OnDialogClickedListener listener) {
        mOnClickListener = listener;
    }
}
