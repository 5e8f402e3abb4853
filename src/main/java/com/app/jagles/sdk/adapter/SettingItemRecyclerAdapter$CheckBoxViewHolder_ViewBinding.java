/*
 * Binds a CheckBoxViewHolder's title, description and SwitchButton fields from its row view by id,
 * and unbind nulls the same three fields so the holder no longer points at the row's views.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.SwitchButton;

public class SettingItemRecyclerAdapter$CheckBoxViewHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.CheckBoxViewHolder target;

  public SettingItemRecyclerAdapter$CheckBoxViewHolder_ViewBinding(
      SettingItemRecyclerAdapter.CheckBoxViewHolder target, View source) {
    this.target = target;

    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemDescriptionTv = Utils.findRequiredViewAsType(source, R.id.item_description_tv, "field 'itemDescriptionTv'", TextView.class);
    // findRequiredViewAsType fails while this object is built if the layout lacks this id or the
    // view there is not a SwitchButton, so layout and holder field must stay in step.
    target.itemCheckBoxCb = Utils.findRequiredViewAsType(source, R.id.item_checkbox_cb, "field 'itemCheckBoxCb'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    SettingItemRecyclerAdapter.CheckBoxViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
    target.itemDescriptionTv = null;
    target.itemCheckBoxCb = null;
  }
}
