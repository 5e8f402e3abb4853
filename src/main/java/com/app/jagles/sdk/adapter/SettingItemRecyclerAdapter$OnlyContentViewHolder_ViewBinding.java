/*
 * Binds an OnlyContentViewHolder's seven views by id and wires the row background layout to the
 * holder's onClickItemBg. The background view is also held in itemBgLlClickView so unbind can
 * remove its listener after nulling the holder's fields. A second unbind throws because target is
 * already null.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class SettingItemRecyclerAdapter$OnlyContentViewHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.OnlyContentViewHolder target;

  private View itemBgLlClickView;

  public SettingItemRecyclerAdapter$OnlyContentViewHolder_ViewBinding(
      final SettingItemRecyclerAdapter.OnlyContentViewHolder target, View source) {
    this.target = target;

    View view;
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemContentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'itemContentTv'", TextView.class);
    target.itemDescriptionTv = Utils.findRequiredViewAsType(source, R.id.item_description_tv, "field 'itemDescriptionTv'", TextView.class);
    target.itemNextIv = Utils.findRequiredViewAsType(source, R.id.item_next_iv, "field 'itemNextIv'", ImageView.class);
    target.itemTipIv = Utils.findRequiredViewAsType(source, R.id.item_tip_iv, "field 'itemTipIv'", ImageView.class);
    // The description names both the field and the method, so if item_bg_ll is missing the error
    // points at both bindings that depend on it.
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "field 'itemBgLl' and method 'onClickItemBg'");
    target.itemBgLl = Utils.castView(view, R.id.item_bg_ll, "field 'itemBgLl'", LinearLayout.class);
    itemBgLlClickView = view;
    // Taps are debounced before onClickItemBg sees them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItemBg(p0);
      }
    });
    target.itemSuccessIv = Utils.findRequiredViewAsType(source, R.id.item_success_iv, "field 'itemSuccessIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SettingItemRecyclerAdapter.OnlyContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
    target.itemContentTv = null;
    target.itemDescriptionTv = null;
    target.itemNextIv = null;
    target.itemTipIv = null;
    target.itemBgLl = null;
    target.itemSuccessIv = null;

    // Detaching the listener drops the anonymous listener that captured target, so the row view no
    // longer reaches the holder.
    itemBgLlClickView.setOnClickListener(null);
    itemBgLlClickView = null;
  }
}
