/*
 * Binds a ProgressBarViewHolder's six views by id and attaches a debounced click listener on
 * item_bg_ll that calls onClickItemBg. The background layout has no holder field and is kept only
 * in itemBgLlClickView so unbind can detach it. unbind nulls the six fields first and throws
 * IllegalStateException if it runs again.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.UpdateProgressBar;

public class SettingItemRecyclerAdapter$ProgressBarViewHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.ProgressBarViewHolder target;

  private View itemBgLlClickView;

  public SettingItemRecyclerAdapter$ProgressBarViewHolder_ViewBinding(
      final SettingItemRecyclerAdapter.ProgressBarViewHolder target, View source) {
    this.target = target;

    View view;
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    // The view at item_progress_bar must be an UpdateProgressBar, or binding fails when the holder
    // is built.
    target.itemProgressBar = Utils.findRequiredViewAsType(source, R.id.item_progress_bar, "field 'itemProgressBar'", UpdateProgressBar.class);
    target.itemRightTv = Utils.findRequiredViewAsType(source, R.id.item_right_tv, "field 'itemRightTv'", TextView.class);
    target.itemRightIv = Utils.findRequiredViewAsType(source, R.id.item_right_iv, "field 'itemRightIv'", ImageView.class);
    // The holder field itemDescription reads item_description_tv, the same id the switch and
    // content rows use for their descriptions.
    target.itemDescription = Utils.findRequiredViewAsType(source, R.id.item_description_tv, "field 'itemDescription'", TextView.class);
    target.itemRedIv = Utils.findRequiredViewAsType(source, R.id.item_right_red_iv, "field 'itemRedIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "method 'onClickItemBg'");
    itemBgLlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItemBg(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingItemRecyclerAdapter.ProgressBarViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
    target.itemProgressBar = null;
    target.itemRightTv = null;
    target.itemRightIv = null;
    target.itemDescription = null;
    target.itemRedIv = null;

    // Removing the listener releases the anonymous class that holds target.
    itemBgLlClickView.setOnClickListener(null);
    itemBgLlClickView = null;
  }
}
