/*
 * Binds a DayIndicateRecyclerAdapter.DayHolder to the views in its row and sends clicks on the row
 * container to the holder's onItemClicked. The constructor fills dayRl, dayTv and lineV from the
 * given source view. It also keeps the clicked view in its own field so unbind can detach the
 * listener later. unbind may be called only once: it nulls the holder's view fields and removes
 * the listener.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class DayIndicateRecyclerAdapter$DayHolder_ViewBinding implements Unbinder {
  private DayIndicateRecyclerAdapter.DayHolder target;

  /**
   * Kept only so unbind can still reach the container after the holder's dayRl has been nulled.
   */
  private View view2131493325;

  public DayIndicateRecyclerAdapter$DayHolder_ViewBinding(final DayIndicateRecyclerAdapter.DayHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting this description, when the id is
    // absent from source; castView throws likewise when the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.item_day_rl, "field 'dayRl' and method 'onItemClicked'");
    target.dayRl = Utils.castView(view, R.id.item_day_rl, "field 'dayRl'", RelativeLayout.class);
    view2131493325 = view;
    // The debouncing listener drops repeat clicks that arrive before its posted re-enable runs, so
    // a quick double tap calls onItemClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClicked();
      }
    });
    target.dayTv = Utils.findRequiredViewAsType(source, R.id.item_day_tv, "field 'dayTv'", TextView.class);
    target.lineV = Utils.findRequiredView(source, R.id.item_line_v, "field 'lineV'");
  }

  @Override
  public void unbind() {
    DayIndicateRecyclerAdapter.DayHolder target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayRl = null;
    target.dayTv = null;
    target.lineV = null;

    view2131493325.setOnClickListener(null);
    view2131493325 = null;
  }
}
