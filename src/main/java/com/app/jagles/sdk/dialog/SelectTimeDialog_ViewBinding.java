/*
 * Generated ButterKnife binding that fills SelectTimeDialog's view fields from its layout and
 * sends cancel and next clicks to onCancel and onViewClicked. unbind undoes all of it and may run
 * only once.
 */
package com.app.jagles.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.SampleTextPickerView;

public class SelectTimeDialog_ViewBinding implements Unbinder {
    private SelectTimeDialog target;

    private View dialogCancelTvView;

    private View dialogNextTvView;

    /**
     * Searches the window's decor view, so the content view must already be set, as onCreate does
     * before ButterKnife.bind.
     */
    public SelectTimeDialog_ViewBinding(SelectTimeDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelectTimeDialog_ViewBinding(final SelectTimeDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and names the
        // field in the message.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.timer_title_tv, "field 'titleTv'", TextView.class);
        target.timerFirstStpv = Utils.findRequiredViewAsType(source, R.id.timer_first_stpv, "field 'timerFirstStpv'",
                SampleTextPickerView.class);
        target.timerSecondStpv = Utils.findRequiredViewAsType(source, R.id.timer_second_stpv, "field 'timerSecondStpv'",
                SampleTextPickerView.class);
        target.timerThreeStpv = Utils.findRequiredViewAsType(source, R.id.timer_three_stpv, "field 'timerThreeStpv'",
                SampleTextPickerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.dialog_cancel_tv, "field 'cancelTv' and method 'onCancel'");
        target.cancelTv = Utils.castView(view, R.id.dialog_cancel_tv, "field 'cancelTv'", TextView.class);
        // Kept so unbind can detach the listener after the field has been cleared.
        dialogCancelTvView = view;
        // The debouncing listener drops taps that come before the previous tap's re-enable has
        // run, so a fast double tap does not normally call the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancel(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.dialog_next_tv, "field 'nextTv' and method 'onViewClicked'");
        target.nextTv = Utils.castView(view, R.id.dialog_next_tv, "field 'nextTv'", TextView.class);
        dialogNextTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // Setting target to null before clearing the fields makes a second unbind throw
        // IllegalStateException.
        SelectTimeDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleTv = null;
        target.timerFirstStpv = null;
        target.timerSecondStpv = null;
        target.timerThreeStpv = null;
        target.cancelTv = null;
        target.nextTv = null;

        dialogCancelTvView.setOnClickListener(null);
        dialogCancelTvView = null;
        dialogNextTvView.setOnClickListener(null);
        dialogNextTvView = null;
    }
}
