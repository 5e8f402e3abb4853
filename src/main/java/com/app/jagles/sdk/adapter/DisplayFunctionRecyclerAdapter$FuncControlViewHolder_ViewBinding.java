/*
 * Binds a function control item. The LinearLayout container gets both a debounced click handler
 * and a raw touch handler, and the icon and label are found by id. The container view is kept so
 * unbind can remove both listeners, since the holder's itemFuncLl is nulled before that.
 */
package com.app.jagles.sdk.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class DisplayFunctionRecyclerAdapter$FuncControlViewHolder_ViewBinding implements Unbinder {
  private DisplayFunctionRecyclerAdapter.FuncControlViewHolder target;

  private View view2131493340;

  public DisplayFunctionRecyclerAdapter$FuncControlViewHolder_ViewBinding(
      final DisplayFunctionRecyclerAdapter.FuncControlViewHolder target, View source) {
    this.target = target;

    View view;
    // One lookup serves the field and both handlers, so the error description names all three.
    view = Utils.findRequiredView(source, R.id.item_func_ll, "field 'itemFuncLl', method 'onItemClicked', and method 'onItemTouch'");
    target.itemFuncLl = Utils.castView(view, R.id.item_func_ll, "field 'itemFuncLl'", LinearLayout.class);
    view2131493340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClicked(v);
      }
    });
    // Touch events reach onItemTouch before the view's own handling; when it returns true, the
    // event is consumed and the click listener above does not fire for that gesture.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onItemTouch(v, event);
      }
    });
    target.itemFuncIv = Utils.findRequiredViewAsType(source, R.id.item_func_iv, "field 'itemFuncIv'", ImageView.class);
    target.itemFuncTv = Utils.findRequiredViewAsType(source, R.id.item_func_tv, "field 'itemFuncTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DisplayFunctionRecyclerAdapter.FuncControlViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemFuncLl = null;
    target.itemFuncIv = null;
    target.itemFuncTv = null;

    view2131493340.setOnClickListener(null);
    // Both listeners must be removed, because each anonymous class holds a reference to the
    // holder.
    view2131493340.setOnTouchListener(null);
    view2131493340 = null;
  }
}
