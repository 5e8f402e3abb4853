/*
 * Extends the base device row binder for DeviceItemHolder with two more views, content2Tv and
 * nextIv. The base constructor binds the shared fields and the row click first.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.jagles.R;

public class DeviceScanRecyclerAdapter$DeviceItemHolder_ViewBinding extends DeviceScanRecyclerAdapter$BaseDeviceItemHolder_ViewBinding {
  /**
   * This is separate from the superclass's private target; both refer to the same holder until
   * each level's unbind clears its own.
   */
  private DeviceScanRecyclerAdapter.DeviceItemHolder target;

  public DeviceScanRecyclerAdapter$DeviceItemHolder_ViewBinding(DeviceScanRecyclerAdapter.DeviceItemHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.content2Tv = Utils.findRequiredViewAsType(source, R.id.content2_tv, "field 'content2Tv'", TextView.class);
    target.nextIv = Utils.findRequiredViewAsType(source, R.id.next_iv, "field 'nextIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    DeviceScanRecyclerAdapter.DeviceItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content2Tv = null;
    target.nextIv = null;

    // Called last so the base fields and listener are released after this level's fields; the base
    // check still sees its own target set.
    super.unbind();
  }
}
