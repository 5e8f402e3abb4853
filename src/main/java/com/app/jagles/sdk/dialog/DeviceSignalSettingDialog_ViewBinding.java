/*
 * Binds a DeviceSignalSettingDialog's title, title line, content layout, first to third text
 * views, middle text and bottom button into its fields. It also wires two click handlers: the
 * bottom button to onClickBtn, and the voice back area to onClickDialogCancelVoid. The only
 * constructor takes an explicit source view, so the caller chooses which root is searched. The
 * clickable views are kept here so unbind can remove their listeners after nulling the fields.
 */
package com.app.jagles.sdk.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class DeviceSignalSettingDialog_ViewBinding implements Unbinder {

    private DeviceSignalSettingDialog target;
    private View dialogBottomView;
    private View dialogVoiceBackView;

    @UiThread
    public DeviceSignalSettingDialog_ViewBinding(final DeviceSignalSettingDialog target, View source) {
        this.target = target;

        target.titleTv = Utils.findRequiredViewAsType(source, R.id.dialog_title_tv, "field 'titleTv'", TextView.class);
        // The title line is bound as a plain View, with no type cast.
        target.dialogTitleLine = Utils.findRequiredView(source, R.id.dialog_title_line, "field 'dialogTitleLine'");
        target.dialogContentLl = Utils.findRequiredViewAsType(source, R.id.dialog_content_ll, "field 'dialogContentLl'", LinearLayout.class);
        target.dialogFirstTv = Utils.findRequiredViewAsType(source, R.id.dialog_content_first_tv, "field 'dialogFirstTv'", TextView.class);
        target.dialogSecondTv = Utils.findRequiredViewAsType(source, R.id.dialog_content_second_tv, "field 'dialogSecondTv'", TextView.class);
        target.dialogMiddleTv = Utils.findRequiredViewAsType(source, R.id.dialog_middle_tv, "field 'dialogMiddleTv'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.dialog_bottom_tv, "field 'dialogBottomBtn' and method 'onClickBtn'");
        target.dialogBottomBtn = Utils.castView(view, R.id.dialog_bottom_tv, "field 'dialogBottomBtn'", TextView.class);
        dialogBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtn(v);
            }
        });
        target.dialogThirdTv = Utils.findRequiredViewAsType(source, R.id.dialog_content_third_tv, "field 'dialogThirdTv'", TextView.class);
        // The voice back area is bound only for its click; the dialog has no field for it, so this
        // binder's reference is the one unbind uses to detach the listener.
        view = Utils.findRequiredView(source, R.id.dialog_voice_back_fl, "method 'onClickDialogCancelVoid'");
        dialogVoiceBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDialogCancelVoid(v);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceSignalSettingDialog target = this.target;
        // Calling unbind a second time throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.dialogTitleLine = null;
        target.dialogContentLl = null;
        target.dialogFirstTv = null;
        target.dialogSecondTv = null;
        target.dialogMiddleTv = null;
        target.dialogBottomBtn = null;
        target.dialogThirdTv = null;

        // The listeners are removed after the fields are nulled; both views came from
        // findRequiredView, so they are non-null here.
        dialogBottomView.setOnClickListener(null);
        dialogBottomView = null;
        dialogVoiceBackView.setOnClickListener(null);
        dialogVoiceBackView = null;
    }
}
