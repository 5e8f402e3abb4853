/*
 * Binds six views of the second connect screen into a ConnectDeviceV2Activity, all as required
 * lookups, so a layout lacking any of them makes the constructor throw. No listeners are attached,
 * so unbind only nulls the six fields and marks the binding as cleared.
 */
package com.app.jagles.sdk.activity.add;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.NumberTransferTextView;

//连接环节V2
public class ConnectDeviceV2Activity_ViewBinding implements Unbinder {
  private ConnectDeviceV2Activity target;

  public ConnectDeviceV2Activity_ViewBinding(ConnectDeviceV2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConnectDeviceV2Activity_ViewBinding(ConnectDeviceV2Activity target, View source) {
    this.target = target;

    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mPrompt1Tv = Utils.findRequiredViewAsType(source, R.id.prompt1_tv, "field 'mPrompt1Tv'", TextView.class);
    target.mPrompt2Tv = Utils.findRequiredViewAsType(source, R.id.prompt2_tv, "field 'mPrompt2Tv'", TextView.class);
    // Typed as the custom NumberTransferTextView; castView fails if the view in the layout is of
    // another class.
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'mProgressTv'", NumberTransferTextView.class);
    target.mProgressCharTv = Utils.findRequiredViewAsType(source, R.id.progress_char_tv, "field 'mProgressCharTv'", TextView.class);
    target.mRadarScanIv = Utils.findRequiredViewAsType(source, R.id.radar_scan_iv, "field 'mRadarScanIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ConnectDeviceV2Activity target = this.target;
    // Throws if unbind already ran, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitleTv = null;
    target.mPrompt1Tv = null;
    target.mPrompt2Tv = null;
    target.mProgressTv = null;
    target.mProgressCharTv = null;
    target.mRadarScanIv = null;
  }
}
