/*
 * Binds the card settings screen's refresh layout, list and right-hand title frame into the
 * activity's fields. Clicks on the back title frame go to onClickBack along with the clicked view.
 * unbind clears the fields and that listener, and throws if called twice.
 */
package com.app.jagles.sdk.activity.setting;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class TFCardSettingActivity_ViewBinding implements Unbinder {
  private TFCardSettingActivity target;

  private View mBackFlView;

  public TFCardSettingActivity_ViewBinding(TFCardSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TFCardSettingActivity_ViewBinding(final TFCardSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The right-hand title frame is stored in the field named mBackFl, while clicks are taken from
    // the separate back frame below.
    target.mBackFl = Utils.findRequiredViewAsType(source, R.id.common_title_right_fl, "field 'mBackFl'", FrameLayout.class);
    // Only the click handler needs this view, so it is kept in mBackFlView rather than an activity
    // field, and unbind uses it to remove the listener.
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onClickBack'");
    mBackFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TFCardSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mBackFl = null;

    mBackFlView.setOnClickListener(null);
    mBackFlView = null;
  }
}
