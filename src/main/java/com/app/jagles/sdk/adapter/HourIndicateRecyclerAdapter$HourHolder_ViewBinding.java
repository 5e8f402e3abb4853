/*
 * Binds an hour indicator row. The RelativeLayout container is stored as hourLl, and its clicks
 * call the holder's no-argument onItemClicked. hourTv and hourIv are filled from the same source
 * view, and unbind reverses all of this once.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class HourIndicateRecyclerAdapter$HourHolder_ViewBinding implements Unbinder {
  private HourIndicateRecyclerAdapter.HourHolder target;

  private View view2131493343;

  public HourIndicateRecyclerAdapter$HourHolder_ViewBinding(final HourIndicateRecyclerAdapter.HourHolder target,
      View source) {
    this.target = target;

    View view;
    // When item_hour_rl is missing, the thrown exception quotes this description; castView also
    // throws if the view is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.item_hour_rl, "field 'hourLl' and method 'onItemClicked'");
    target.hourLl = Utils.castView(view, R.id.item_hour_rl, "field 'hourLl'", RelativeLayout.class);
    view2131493343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is not passed on; the holder must rely on its own state to know which
        // row was tapped.
        target.onItemClicked();
      }
    });
    target.hourTv = Utils.findRequiredViewAsType(source, R.id.item_hour_tv, "field 'hourTv'", TextView.class);
    target.hourIv = Utils.findRequiredViewAsType(source, R.id.item_hour_iv, "field 'hourIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    HourIndicateRecyclerAdapter.HourHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hourLl = null;
    target.hourTv = null;
    target.hourIv = null;

    // Uses the saved view, since hourLl is already null at this point.
    view2131493343.setOnClickListener(null);
    view2131493343 = null;
  }
}
