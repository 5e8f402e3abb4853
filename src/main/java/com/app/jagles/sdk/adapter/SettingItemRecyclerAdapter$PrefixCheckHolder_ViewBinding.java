/*
 * Binds a PrefixCheckHolder's title, prefix CheckBox and arrow by id, and makes the root layout
 * item_root_ll call onClickContent when tapped. The root layout has no holder field and is kept
 * only in itemRootLlClickView, which unbind uses to remove the listener after nulling the three
 * holder fields.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class SettingItemRecyclerAdapter$PrefixCheckHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.PrefixCheckHolder target;

  private View itemRootLlClickView;

  public SettingItemRecyclerAdapter$PrefixCheckHolder_ViewBinding(
      final SettingItemRecyclerAdapter.PrefixCheckHolder target, View source) {
    this.target = target;

    View view;
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemPrefixCb = Utils.findRequiredViewAsType(source, R.id.item_prefix_cb, "field 'itemPrefixCb'", CheckBox.class);
    // The arrow field is bound to item_next_iv, the same id OnlyContentViewHolder uses for its
    // next arrow.
    target.itemArrow = Utils.findRequiredViewAsType(source, R.id.item_next_iv, "field 'itemArrow'", ImageView.class);
    // findRequiredView alone is enough here because the holder has no field for this view; only
    // its click is bound.
    view = Utils.findRequiredView(source, R.id.item_root_ll, "method 'onClickContent'");
    itemRootLlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingItemRecyclerAdapter.PrefixCheckHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
    target.itemPrefixCb = null;
    target.itemArrow = null;

    itemRootLlClickView.setOnClickListener(null);
    itemRootLlClickView = null;
  }
}
