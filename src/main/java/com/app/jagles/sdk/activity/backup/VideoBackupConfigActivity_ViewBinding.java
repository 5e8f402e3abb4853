/*
 * Binds a video-backup configuration screen's views and click handlers onto its activity using
 * ButterKnife. The constructor looks up each required view by id and stores typed references in
 * the activity's fields. It also attaches debounced click listeners that forward to onSearch and
 * onClickBack. The title-bar views that got listeners are kept here so unbind can detach them;
 * unbind may run once, and afterwards the activity's bound fields are null.
 */
package com.app.jagles.sdk.activity.backup;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.JARecyclerView;

public class VideoBackupConfigActivity_ViewBinding implements Unbinder {
  private VideoBackupConfigActivity target;

  private View mCommonTitleRightFlView;

  private View mCommonTitleBackFlView;

  public VideoBackupConfigActivity_ViewBinding(VideoBackupConfigActivity target) {
    // With no explicit root, every lookup searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VideoBackupConfigActivity_ViewBinding(final VideoBackupConfigActivity target, View source) {
    this.target = target;

    View view;
    target.mJARecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mJARecyclerView'", JARecyclerView.class);
    target.mCommonTitleRightTv = Utils.findRequiredViewAsType(source, R.id.common_title_right_tv, "field 'mCommonTitleRightTv'", TextView.class);
    // The view is fetched untyped first because it serves both a typed field and a click listener;
    // a missing id fails here, naming both uses.
    view = Utils.findRequiredView(source, R.id.common_title_right_fl, "field 'mCommonTitleRightFl' and method 'onSearch'");
    target.mCommonTitleRightFl = Utils.castView(view, R.id.common_title_right_fl, "field 'mCommonTitleRightFl'", FrameLayout.class);
    mCommonTitleRightFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onClickBack'");
    mCommonTitleBackFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    VideoBackupConfigActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJARecyclerView = null;
    target.mCommonTitleRightTv = null;
    target.mCommonTitleRightFl = null;

    mCommonTitleRightFlView.setOnClickListener(null);
    mCommonTitleRightFlView = null;
    mCommonTitleBackFlView.setOnClickListener(null);
    mCommonTitleBackFlView = null;
  }
}
