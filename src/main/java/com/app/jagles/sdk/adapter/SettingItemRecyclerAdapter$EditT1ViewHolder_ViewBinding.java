/*
 * Binds an EditT1ViewHolder's title TextView and EditText from its row view by id; unbind nulls
 * both fields and can run only once per binding object.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class SettingItemRecyclerAdapter$EditT1ViewHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.EditT1ViewHolder target;

  public SettingItemRecyclerAdapter$EditT1ViewHolder_ViewBinding(
      SettingItemRecyclerAdapter.EditT1ViewHolder target, View source) {
    this.target = target;

    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    // The edit row layout for EditViewHolder uses the same item_edit_edt id, and each layout
    // inflated for this holder must have an EditText there.
    target.itemEditEdt = Utils.findRequiredViewAsType(source, R.id.item_edit_edt, "field 'itemEditEdt'", EditText.class);
  }

  @Override
  public void unbind() {
    SettingItemRecyclerAdapter.EditT1ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
    target.itemEditEdt = null;
  }
}
