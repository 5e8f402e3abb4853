/*
 * Stores the title TextView of a TipsViewHolder's row, found by item_title_tv, in the holder;
 * unbind nulls it again, and unbinding twice throws IllegalStateException.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class SettingItemRecyclerAdapter$TipsViewHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.TipsViewHolder target;

  public SettingItemRecyclerAdapter$TipsViewHolder_ViewBinding(
      SettingItemRecyclerAdapter.TipsViewHolder target, View source) {
    this.target = target;

    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingItemRecyclerAdapter.TipsViewHolder target = this.target;
    // target is cleared before the field, so a repeated unbind fails at the check above instead of
    // touching the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
  }
}
