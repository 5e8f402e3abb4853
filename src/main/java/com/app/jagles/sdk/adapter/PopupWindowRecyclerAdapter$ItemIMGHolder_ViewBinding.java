/*
 * Binds a popup list image row. The thumbnail goes into itemThumbIv, and clicks on the background
 * container, which is held only by this binder, go to onClickBg with the tapped view.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class PopupWindowRecyclerAdapter$ItemIMGHolder_ViewBinding implements Unbinder {
  private PopupWindowRecyclerAdapter.ItemIMGHolder target;

  /**
   * This is the only reference to the background container, so unbind needs it to remove the
   * listener.
   */
  private View view2131493318;

  public PopupWindowRecyclerAdapter$ItemIMGHolder_ViewBinding(final PopupWindowRecyclerAdapter.ItemIMGHolder target,
      View source) {
    this.target = target;

    View view;
    target.itemThumbIv = Utils.findRequiredViewAsType(source, R.id.item_thumb_iv, "field 'itemThumbIv'", ImageView.class);
    // The view is fetched untyped because it is used only for the click listener; a missing id
    // throws IllegalStateException.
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
    PopupWindowRecyclerAdapter.ItemIMGHolder target = this.target;
    // Fails on a second unbind, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemThumbIv = null;

    view2131493318.setOnClickListener(null);
    view2131493318 = null;
  }
}
