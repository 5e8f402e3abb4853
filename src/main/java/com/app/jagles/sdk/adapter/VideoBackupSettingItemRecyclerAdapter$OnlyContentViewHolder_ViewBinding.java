/*
 * Binds a settings row that shows a title, content, a description, a next arrow and a tip icon,
 * with the background layout as the only clickable view. Clicks on that layout reach the holder's
 * onClickItemBg, passing the clicked view, after debouncing. Unbind clears the six holder fields,
 * then the background listener, and throws on a second call.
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

public class VideoBackupSettingItemRecyclerAdapter$OnlyContentViewHolder_ViewBinding implements Unbinder {
  private VideoBackupSettingItemRecyclerAdapter.OnlyContentViewHolder target;

  private View itemBgClickView;

  public VideoBackupSettingItemRecyclerAdapter$OnlyContentViewHolder_ViewBinding(final VideoBackupSettingItemRecyclerAdapter.OnlyContentViewHolder target,
      View source) {
    this.target = target;

    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemContentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'itemContentTv'", TextView.class);
    target.itemDescriptionTv = Utils.findRequiredViewAsType(source, R.id.item_description_tv, "field 'itemDescriptionTv'", TextView.class);
    target.itemNextIv = Utils.findRequiredViewAsType(source, R.id.item_next_iv, "field 'itemNextIv'", ImageView.class);
    target.itemTipIv = Utils.findRequiredViewAsType(source, R.id.item_tip_iv, "field 'itemTipIv'", ImageView.class);
    View view;
    // The description string names both the field and the method, so the error for a missing
    // item_bg_ll id reports what depended on it.
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "field 'itemBgLl' and method 'onClickItemBg'");
    target.itemBgLl = Utils.castView(view, R.id.item_bg_ll, "field 'itemBgLl'", LinearLayout.class);
    itemBgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the view the listener is attached to, the same object stored in itemBgLl, so
        // onClickItemBg receives the background layout itself.
        target.onClickItemBg(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoBackupSettingItemRecyclerAdapter.OnlyContentViewHolder target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.itemTitleTv = null;
    target.itemContentTv = null;
    target.itemDescriptionTv = null;
    target.itemNextIv = null;
    target.itemTipIv = null;
    target.itemBgLl = null;

    itemBgClickView.setOnClickListener(null);
    itemBgClickView = null;
  }
}
