/*
 * Binds a GroupTitleHolder: the title TextView doubles as the click target that calls
 * onClickTitle, and the arrow ImageView is stored so it can be rotated. unbind nulls both holder
 * fields, then detaches the title's listener through itemTitleTvClickView, and throws if run a
 * second time.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class SettingItemRecyclerAdapter$GroupTitleHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.GroupTitleHolder target;

  private View itemTitleTvClickView;

  public SettingItemRecyclerAdapter$GroupTitleHolder_ViewBinding(
      final SettingItemRecyclerAdapter.GroupTitleHolder target, View source) {
    this.target = target;

    View view;
    // The one title view is both the holder's itemTitleTv field and the click target, so it is
    // fetched once and cast rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.item_title_tv, "field 'itemTitleTv' and method 'onClickTitle'");
    target.itemTitleTv = Utils.castView(view, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    itemTitleTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTitle(p0);
      }
    });
    target.itemTitleArrow = Utils.findRequiredViewAsType(source, R.id.item_title_arrow_iv, "field 'itemTitleArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    SettingItemRecyclerAdapter.GroupTitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
    target.itemTitleArrow = null;

    itemTitleTvClickView.setOnClickListener(null);
    itemTitleTvClickView = null;
  }
}
