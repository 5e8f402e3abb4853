/*
 * Binds a Wi-Fi list row. The row's RelativeLayout is stored on the holder and given a debounced
 * listener that calls onItemClicked with the tapped view. Two text views are stored as SSIDTv and
 * frequencyTv. Unbind clears all three fields, then removes the listener.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class WifiListRecyclerAdapter$WifiItemHolder_ViewBinding implements Unbinder {
  private WifiListRecyclerAdapter.WifiItemHolder target;

  private View itemRlClickView;

  public WifiListRecyclerAdapter$WifiItemHolder_ViewBinding(final WifiListRecyclerAdapter.WifiItemHolder target,
      View source) {
    this.target = target;

    View view;
    // The row layout is bound before the text views, so a missing item_rl id throws before SSIDTv
    // or frequencyTv are looked up.
    view = Utils.findRequiredView(source, R.id.item_rl, "field 'itemRl' and method 'onItemClicked'");
    target.itemRl = Utils.castView(view, R.id.item_rl, "field 'itemRl'", RelativeLayout.class);
    itemRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    target.SSIDTv = Utils.findRequiredViewAsType(source, R.id.ssid_tv, "field 'SSIDTv'", TextView.class);
    target.frequencyTv = Utils.findRequiredViewAsType(source, R.id.frequency_tv, "field 'frequencyTv'", TextView.class);
  }

  @Override
  public void unbind() {
    WifiListRecyclerAdapter.WifiItemHolder target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.itemRl = null;
    target.SSIDTv = null;
    target.frequencyTv = null;

    itemRlClickView.setOnClickListener(null);
    itemRlClickView = null;
  }
}
