/*
 * Looks up the schedule screen's views in a root view and stores them in the activity's fields.
 * Five clickable views are wired to activity handlers through debounced listeners, and each
 * clicked view is kept so unbind can detach it. The single-argument constructor uses the window's
 * decor view as the root. unbind then clears the activity fields and listeners, and may run only
 * once per binding.
 */
package com.app.jagles.sdk.activity.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.JARecyclerView;

public class RecordScheduleActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private RecordScheduleActivity target;

  /**
   * Kept apart from the activity's own field so unbind can still remove the listener after that
   * field has been nulled.
   */
  private View mCommonTitleBackFlView;

  private View mCommonTitleLeftFlView;

  private View mCommonTitleRightFlView;

  private View mOperateTvView;

  private View mDeleteTvView;

  /**
   * Binds against the whole window, so it must run after the activity has set its content view,
   * otherwise the required lookups throw.
   */
  public RecordScheduleActivity_ViewBinding(RecordScheduleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordScheduleActivity_ViewBinding(final RecordScheduleActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing view throws with this description instead of leaving a null field. The found view
    // is then cast to the field's type.
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "field 'mCommonTitleBackFl' and method 'onBackClicked'");
    target.mCommonTitleBackFl = Utils.castView(view, R.id.common_title_back_fl, "field 'mCommonTitleBackFl'", FrameLayout.class);
    mCommonTitleBackFlView = view;
    // The debouncing listener ignores repeat clicks that arrive before the main thread re-enables
    // it, so a quick double tap reaches onBackClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    // Plain lookups get no listener, so no extra view reference is stored for them.
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mCommonTitleLeftTv = Utils.findRequiredViewAsType(source, R.id.common_title_left_tv, "field 'mCommonTitleLeftTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.common_title_left_fl, "field 'mCommonTitleLeftFl' and method 'onCancelClicked'");
    target.mCommonTitleLeftFl = Utils.castView(view, R.id.common_title_left_fl, "field 'mCommonTitleLeftFl'", FrameLayout.class);
    mCommonTitleLeftFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    target.mCommonTitleRightTv = Utils.findRequiredViewAsType(source, R.id.common_title_right_tv, "field 'mCommonTitleRightTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.common_title_right_fl, "field 'mCommonTitleRightFl' and method 'onEditClicked'");
    target.mCommonTitleRightFl = Utils.castView(view, R.id.common_title_right_fl, "field 'mCommonTitleRightFl'", FrameLayout.class);
    mCommonTitleRightFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.schedule_list_rv, "field 'mRecyclerView'", JARecyclerView.class);
    view = Utils.findRequiredView(source, R.id.operate_tv, "field 'mOperateTv' and method 'onAddClicked'");
    target.mOperateTv = Utils.castView(view, R.id.operate_tv, "field 'mOperateTv'", TextView.class);
    mOperateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_tv, "field 'mDeleteTv' and method 'onDeleteClicked'");
    target.mDeleteTv = Utils.castView(view, R.id.delete_tv, "field 'mDeleteTv'", TextView.class);
    mDeleteTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local so the field can be cleared before the views are released. A
    // second call finds null and throws.
    RecordScheduleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitleBackFl = null;
    target.mCommonTitleTv = null;
    target.mCommonTitleLeftTv = null;
    target.mCommonTitleLeftFl = null;
    target.mCommonTitleRightTv = null;
    target.mCommonTitleRightFl = null;
    target.mRecyclerView = null;
    target.mOperateTv = null;
    target.mDeleteTv = null;

    // Listeners are removed so the views stop holding anonymous listeners that reference the
    // activity.
    mCommonTitleBackFlView.setOnClickListener(null);
    mCommonTitleBackFlView = null;
    mCommonTitleLeftFlView.setOnClickListener(null);
    mCommonTitleLeftFlView = null;
    mCommonTitleRightFlView.setOnClickListener(null);
    mCommonTitleRightFlView = null;
    mOperateTvView.setOnClickListener(null);
    mOperateTvView = null;
    mDeleteTvView.setOnClickListener(null);
    mDeleteTvView = null;
  }
}
