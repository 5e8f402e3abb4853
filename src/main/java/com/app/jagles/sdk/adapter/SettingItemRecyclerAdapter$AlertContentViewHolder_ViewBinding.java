/*
 * Looks up the single title TextView of an AlertContentViewHolder's row by id and stores it in the
 * holder, then clears that field again when unbind is called, which may happen only once.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class SettingItemRecyclerAdapter$AlertContentViewHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.AlertContentViewHolder target;

  public SettingItemRecyclerAdapter$AlertContentViewHolder_ViewBinding(
      SettingItemRecyclerAdapter.AlertContentViewHolder target, View source) {
    this.target = target;

    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingItemRecyclerAdapter.AlertContentViewHolder target = this.target;
    // A second unbind call fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
  }
}
