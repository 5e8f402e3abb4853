/*
 * Binds a SmallProgressBarHolder's two title TextViews, its SeekBar and its refresh TextView, and
 * routes debounced taps on the refresh text to onClickContent. The refresh view is both a holder
 * field and the click target, so it is also kept in refreshTvClickView. unbind nulls the four
 * holder fields, then detaches that listener, and fails on a second call.
 */
package com.app.jagles.sdk.adapter;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class SettingItemRecyclerAdapter$SmallProgressBarHolder_ViewBinding implements Unbinder {
  private SettingItemRecyclerAdapter.SmallProgressBarHolder target;

  private View refreshTvClickView;

  public SettingItemRecyclerAdapter$SmallProgressBarHolder_ViewBinding(
      final SettingItemRecyclerAdapter.SmallProgressBarHolder target, View source) {
    this.target = target;

    View view;
    target.firstTitleTv = Utils.findRequiredViewAsType(source, R.id.first_title_tv, "field 'firstTitleTv'", TextView.class);
    target.secondTitleTv = Utils.findRequiredViewAsType(source, R.id.second_title_tv, "field 'secondTitleTv'", TextView.class);
    // Only the SeekBar type is checked here; the holder itself makes the bar ignore touches, so
    // this binding just supplies the reference.
    target.flowProgressPb = Utils.findRequiredViewAsType(source, R.id.flow_progress_pb, "field 'flowProgressPb'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.refresh_tv, "field 'refreshTv' and method 'onClickContent'");
    target.refreshTv = Utils.castView(view, R.id.refresh_tv, "field 'refreshTv'", TextView.class);
    refreshTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingItemRecyclerAdapter.SmallProgressBarHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstTitleTv = null;
    target.secondTitleTv = null;
    target.flowProgressPb = null;
    target.refreshTv = null;

    // The stored view stays reachable after the holder's fields are nulled, so the listener is
    // cleared through it.
    refreshTvClickView.setOnClickListener(null);
    refreshTvClickView = null;
  }
}
