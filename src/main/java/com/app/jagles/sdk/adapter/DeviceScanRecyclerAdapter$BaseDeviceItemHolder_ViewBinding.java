/*
 * Base binder for device scan rows. It looks up the icon, the content text and the row container,
 * assigns them to the holder and forwards clicks on the container, with the clicked View, to
 * onItemClicked. The DeviceItemHolder and DeviceItemV2Holder binders extend it. They call this
 * constructor first and this unbind last, so the shared fields exist before their own lookups and
 * are cleared after their own cleanup.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class DeviceScanRecyclerAdapter$BaseDeviceItemHolder_ViewBinding implements Unbinder {
  private DeviceScanRecyclerAdapter.BaseDeviceItemHolder target;

  private View view2131493364;

  public DeviceScanRecyclerAdapter$BaseDeviceItemHolder_ViewBinding(
      final DeviceScanRecyclerAdapter.BaseDeviceItemHolder target, View source) {
    this.target = target;

    View view;
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    // The same view is stored in itemRl and given the click listener; a missing id or a view that
    // is not a RelativeLayout throws IllegalStateException.
    view = Utils.findRequiredView(source, R.id.item_rl, "field 'itemRl' and method 'onItemClicked'");
    target.itemRl = Utils.castView(view, R.id.item_rl, "field 'itemRl'", RelativeLayout.class);
    view2131493364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceScanRecyclerAdapter.BaseDeviceItemHolder target = this.target;
    // Subclasses check and null their own target first, so a repeated unbind on them throws before
    // reaching this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.contentTv = null;
    target.itemRl = null;

    // Removing the listener drops the anonymous class's reference to the holder, so the row view
    // no longer keeps the holder reachable.
    view2131493364.setOnClickListener(null);
    view2131493364 = null;
  }
}
