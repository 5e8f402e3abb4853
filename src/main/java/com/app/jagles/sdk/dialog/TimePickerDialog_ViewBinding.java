/*
 * Generated ButterKnife binding that sets TimePickerDialog's hour and minute pickers, title,
 * selected-item view and two buttons. Cancel clicks go to onViewClicked and confirm clicks to
 * onConfirmClicked. unbind clears the fields and listeners and throws if called again.
 */
package com.app.jagles.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.TextPickerView;

public class TimePickerDialog_ViewBinding implements Unbinder {
    private TimePickerDialog target;

    private View dialogCancelBtnView;

    private View dialogConfirmBtnView;

    /**
     * Uses the window's decor view as the search root, so the content view must be set before
     * binding.
     */
    public TimePickerDialog_ViewBinding(TimePickerDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public TimePickerDialog_ViewBinding(final TimePickerDialog target, View source) {
        this.target = target;

        target.mHourTpv = Utils.findRequiredViewAsType(source, R.id.hour_tpv, "field 'mHourTpv'", TextPickerView.class);
        target.mMinTpv = Utils.findRequiredViewAsType(source, R.id.min_tpv, "field 'mMinTpv'", TextPickerView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.dialog_title_tv, "field 'mTitleTv'", TextView.class);
        // Bound as a plain View with no type check, unlike the other fields.
        target.mSelectedItemV = Utils.findRequiredView(source, R.id.dialog_selected_item_v, "field 'mSelectedItemV'");
        View view;
        // The cancel button's handler is onViewClicked, which is called without the clicked view.
        view = Utils.findRequiredView(source, R.id.dialog_cancel_btn, "field 'mCancelBtn' and method 'onViewClicked'");
        target.mCancelBtn = Utils.castView(view, R.id.dialog_cancel_btn, "field 'mCancelBtn'", Button.class);
        dialogCancelBtnView = view;
        // Debounced, so a quick second tap is normally dropped rather than calling the handler
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.dialog_confirm_btn, "field 'mConfirmBtn' and method 'onConfirmClicked'");
        target.mConfirmBtn = Utils.castView(view, R.id.dialog_confirm_btn, "field 'mConfirmBtn'", Button.class);
        dialogConfirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onConfirmClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Setting target to null before clearing the fields makes a repeated unbind fail with
        // IllegalStateException.
        TimePickerDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHourTpv = null;
        target.mMinTpv = null;
        target.mTitleTv = null;
        target.mSelectedItemV = null;
        target.mCancelBtn = null;
        target.mConfirmBtn = null;

        // The stored views let the listeners be removed after the button fields are already null.
        dialogCancelBtnView.setOnClickListener(null);
        dialogCancelBtnView = null;
        dialogConfirmBtnView.setOnClickListener(null);
        dialogConfirmBtnView = null;
    }
}
