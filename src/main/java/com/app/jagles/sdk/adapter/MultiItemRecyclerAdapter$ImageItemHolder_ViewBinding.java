/*
 * Binds an image item. The thumbnail ImageView goes into itemThumbIv, and the background
 * container, which has no holder field, only receives a click listener that calls onItemClicked
 * with the tapped view.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class MultiItemRecyclerAdapter$ImageItemHolder_ViewBinding implements Unbinder {
  private MultiItemRecyclerAdapter.ImageItemHolder target;

  /**
   * This field is the only reference to the background container, so unbind needs it to remove the
   * listener.
   */
  private View view2131493318;

  public MultiItemRecyclerAdapter$ImageItemHolder_ViewBinding(
      final MultiItemRecyclerAdapter.ImageItemHolder target, View source) {
    this.target = target;

    View view;
    target.itemThumbIv = Utils.findRequiredViewAsType(source, R.id.item_thumb_iv, "field 'itemThumbIv'", ImageView.class);
    // The view is looked up without a cast because no field stores it; a missing id still throws
    // IllegalStateException.
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "method 'onItemClicked'");
    view2131493318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MultiItemRecyclerAdapter.ImageItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemThumbIv = null;

    // Without this, the container's listener would keep a reference to the holder after unbind.
    view2131493318.setOnClickListener(null);
    view2131493318 = null;
  }
}
