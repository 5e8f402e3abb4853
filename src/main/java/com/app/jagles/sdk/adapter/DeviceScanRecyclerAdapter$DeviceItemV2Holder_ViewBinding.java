/*
 * Extends the device row binder for DeviceItemV2Holder with an add button whose clicks go to
 * onAddClicked. The row click handling comes from the superclass.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class DeviceScanRecyclerAdapter$DeviceItemV2Holder_ViewBinding extends DeviceScanRecyclerAdapter$BaseDeviceItemHolder_ViewBinding {
  private DeviceScanRecyclerAdapter.DeviceItemV2Holder target;

  /**
   * Holds the add button so unbind can detach its listener; the row container's listener is kept
   * in the superclass field.
   */
  private View view2131492886;

  public DeviceScanRecyclerAdapter$DeviceItemV2Holder_ViewBinding(
      final DeviceScanRecyclerAdapter.DeviceItemV2Holder target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // Throws IllegalStateException when add_btn is missing from source or is not a Button.
    view = Utils.findRequiredView(source, R.id.add_btn, "field 'addBtn' and method 'onAddClicked'");
    target.addBtn = Utils.castView(view, R.id.add_btn, "field 'addBtn'", Button.class);
    view2131492886 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceScanRecyclerAdapter.DeviceItemV2Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addBtn = null;

    view2131492886.setOnClickListener(null);
    view2131492886 = null;

    // Runs after this level's cleanup, so each binder clears only what it attached.
    super.unbind();
  }
}
