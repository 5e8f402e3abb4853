/*
 * Binds a DeleteTipDialog's title, content, cancel and confirm views into its fields, and routes
 * clicks on cancel and confirm to its onCancel and onConfirm methods. The two clickable views are
 * also kept in this binder, so unbind can detach their listeners after clearing the dialog's
 * fields; unbind may run only once.
 */
package com.app.jagles.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class DeleteTipDialog_ViewBinding implements Unbinder {
    private DeleteTipDialog target;

    private View cancelView;
    private View confirmView;

    @UiThread
    public DeleteTipDialog_ViewBinding(DeleteTipDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeleteTipDialog_ViewBinding(final DeleteTipDialog target, View source) {
        this.target = target;

        View view;
        target.tipTitleTv = Utils.findRequiredViewAsType(source, R.id.tip_title_tv, "field 'tipTitleTv'", TextView.class);
        target.tipContentTv = Utils.findRequiredViewAsType(source, R.id.tip_content_tv, "field 'tipContentTv'", TextView.class);
        // The view is looked up once with findRequiredView and then reused both for the field,
        // through castView, and for the click listener.
        view = Utils.findRequiredView(source, R.id.dialog_cancel_tv, "field 'dialogCancelTv' and method 'onCancel'");
        target.dialogCancelTv = Utils.castView(view, R.id.dialog_cancel_tv, "field 'dialogCancelTv'", TextView.class);
        cancelView = view;
        // Butterknife's debouncing listener ignores further clicks on bound views until its
        // pending click is reset on the main thread, so a quick double tap reaches onCancel only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancel(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_confirm_tv, "field 'dialogConfirmTv' and method 'onConfirm'");
        target.dialogConfirmTv = Utils.castView(view, R.id.dialog_confirm_tv, "field 'dialogConfirmTv'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirm(v);
            }
        });
    }

    @Override
    public void unbind() {
        DeleteTipDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tipTitleTv = null;
        target.tipContentTv = null;
        target.dialogCancelTv = null;
        target.dialogConfirmTv = null;

        // Removing the listeners drops the hold that the anonymous listeners keep on the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
