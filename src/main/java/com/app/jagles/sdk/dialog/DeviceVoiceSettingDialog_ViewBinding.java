/*
 * Connects a DeviceVoiceSettingDialog to its inflated layout. The constructor looks up six views
 * by id, stores them in the dialog's fields, and routes clicks on the back and clear areas to
 * onClickBackFl and onClickDeleteContent. unbind undoes all of this and may run only once.
 */
package com.app.jagles.sdk.dialog;

import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class DeviceVoiceSettingDialog_ViewBinding implements Unbinder {
  private DeviceVoiceSettingDialog target;

  /**
   * Kept so unbind can detach the back area's click listener; view7f090054 does the same for the
   * clear area.
   */
  private View view7f090050;

  private View view7f090054;

  public DeviceVoiceSettingDialog_ViewBinding(final DeviceVoiceSettingDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the layout lacks the id or
    // the view has a different type.
    target.dialogEdt = Utils.findRequiredViewAsType(source, R.id.dialog_voice_edit, "field 'dialogEdt'", EditText.class);
    target.dialogTitleTv = Utils.findRequiredViewAsType(source, R.id.dialog_voice_title_tv, "field 'dialogTitleTv'", TextView.class);
    target.dialogLeftTv = Utils.findRequiredViewAsType(source, R.id.dialog_voice_left_tv, "field 'dialogLeftTv'", TextView.class);
    target.dialogRightTv = Utils.findRequiredViewAsType(source, R.id.dialog_voice_right_tv, "field 'dialogRightTv'", TextView.class);
    target.dialogVoiceRecordFl = Utils.findRequiredViewAsType(source, R.id.dialog_voice_record_fl, "field 'dialogVoiceRecordFl'", FrameLayout.class);
    target.dialogCountTimeTv = Utils.findRequiredViewAsType(source, R.id.dialog_chronometer_tv, "field 'dialogCountTimeTv'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.dialog_voice_back_fl, "method 'onClickBackFl'");
    view7f090050 = view;
    // DebouncingOnClickListener drops further clicks until a reset posted to the main thread has
    // run, so a quick double tap dismisses only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackFl(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_voice_delete_content_fl, "method 'onClickDeleteContent'");
    view7f090054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteContent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceVoiceSettingDialog target = this.target;
    // Clearing target first makes a second unbind fail here instead of working on fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogEdt = null;
    target.dialogTitleTv = null;
    target.dialogLeftTv = null;
    target.dialogRightTv = null;
    target.dialogVoiceRecordFl = null;
    target.dialogCountTimeTv = null;

    // The listeners capture the dialog, so removing them drops the views' references to it.
    view7f090050.setOnClickListener(null);
    view7f090050 = null;
    view7f090054.setOnClickListener(null);
    view7f090054 = null;
  }
}
