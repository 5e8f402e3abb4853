/*
 * Binds the tips row's single title text view to the holder and clears it on unbind. There is no
 * click handling, so unbind has no listener to remove.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class VideoBackupSettingItemRecyclerAdapter$TipsViewHolder_ViewBinding implements Unbinder {
  private VideoBackupSettingItemRecyclerAdapter.TipsViewHolder target;

  public VideoBackupSettingItemRecyclerAdapter$TipsViewHolder_ViewBinding(final VideoBackupSettingItemRecyclerAdapter.TipsViewHolder target,
      View source) {
    this.target = target;

    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoBackupSettingItemRecyclerAdapter.TipsViewHolder target = this.target;
    // Thrown on a second unbind, because the first one sets target to null.
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.itemTitleTv = null;
  }
}
