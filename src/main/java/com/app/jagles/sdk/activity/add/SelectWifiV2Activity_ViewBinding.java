/*
 * Binds three views of SelectWifiV2Activity, its title, Wi-Fi list and notice text, from the decor
 * view or a given root. Each lookup is required and fails if the id is missing or the view has
 * another type. There are no click bindings, so unbind only nulls the fields, and it throws if
 * called twice.
 */
package com.app.jagles.sdk.activity.add;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.JARecyclerView;

public class SelectWifiV2Activity_ViewBinding implements Unbinder {
  private SelectWifiV2Activity target;

  @UiThread
  public SelectWifiV2Activity_ViewBinding(SelectWifiV2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectWifiV2Activity_ViewBinding(SelectWifiV2Activity target, View source) {
    // Kept so unbind clears the same activity's fields; unbind sets it to null.
    this.target = target;

    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.wifi_list_rv, "field 'mRecyclerView'", JARecyclerView.class);
    target.mWifiNoticeTv = Utils.findRequiredViewAsType(source, R.id.wifi_notice_tv, "field 'mWifiNoticeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectWifiV2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitleTv = null;
    target.mRecyclerView = null;
    target.mWifiNoticeTv = null;
  }
}
