/*
 * Binds a popup list text row. The title text goes into itemTitleTv, and the background container,
 * which is kept only in this binder, sends clicks to onClickBg with the tapped view.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class PopupWindowRecyclerAdapter$ItemHolder_ViewBinding implements Unbinder {
  private PopupWindowRecyclerAdapter.ItemHolder target;

  private View view2131493318;

  public PopupWindowRecyclerAdapter$ItemHolder_ViewBinding(final PopupWindowRecyclerAdapter.ItemHolder target,
      View source) {
    this.target = target;

    View view;
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'itemTitleTv'", TextView.class);
    // Only the listener is attached, so no cast is needed; a missing item_bg_ll still throws
    // IllegalStateException.
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "method 'onClickBg'");
    view2131493318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBg(v);
      }
    });
  }

  @Override
  public void unbind() {
    PopupWindowRecyclerAdapter.ItemHolder target = this.target;
    // A repeated unbind throws here, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;

    // Removing the listener releases the anonymous class's reference to the holder.
    view2131493318.setOnClickListener(null);
    view2131493318 = null;
  }
}
