/*
 * Connects a PIRScheduleActivity to its layout. The constructor looks up each required view by
 * resource ID, stores it in the activity's fields, and attaches debounced click listeners that
 * forward to the activity's handlers for record time, record delay, level and back. The
 * one-argument constructor searches from the window's decor view, so it must run after the
 * activity's content view is set. Views that carry a handler are also kept in this object, so
 * unbind can detach their listeners. unbind clears every field and may succeed only once.
 */
package com.app.jagles.sdk.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;
import com.app.jagles.sdk.widget.DragRecyclerView;
import com.app.jagles.sdk.widget.SwitchButton;
import com.google.android.material.tabs.TabLayout;

public class PIRScheduleActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, and that is how a second unbind
   * call is detected.
   */
  private PIRScheduleActivity target;

  /**
   * Same instance as the activity's mRecordTimeRl. It is held here so unbind can still reach the
   * view to remove its listener after it has cleared the activity's field.
   */
  private View mRecordTimeRlView;

  private View mRecordDelayRlView;

  private View mLevelRlView;

  /**
   * Back button view. The activity has no field for it, so this reference is unbind's only handle
   * for removing its listener.
   */
  private View mBackFlView;

  public PIRScheduleActivity_ViewBinding(PIRScheduleActivity target) {
    // Searches the whole window. If this runs before setContentView, every required lookup fails
    // because the views are not there yet.
    this(target, target.getWindow().getDecorView());
  }

  public PIRScheduleActivity_ViewBinding(final PIRScheduleActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is absent or the view is not of the given class. The
    // quoted string only names the field in that error message.
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mPrompt1Tv = Utils.findRequiredViewAsType(source, R.id.prompt1_tv, "field 'mPrompt1Tv'", TextView.class);
    target.mPrompt2Tv = Utils.findRequiredViewAsType(source, R.id.prompt2_tv, "field 'mPrompt2Tv'", TextView.class);
    target.mPrompt3Tv = Utils.findRequiredViewAsType(source, R.id.prompt3_tv, "field 'mPrompt3Tv'", TextView.class);
    target.mPrompt4Tv = Utils.findRequiredViewAsType(source, R.id.prompt4_tv, "field 'mPrompt4Tv'", TextView.class);
    target.mScheduleCv = Utils.findRequiredViewAsType(source, R.id.schedule_cv, "field 'mScheduleCv'", CardView.class);
    target.mHourRecyclerView = Utils.findRequiredViewAsType(source, R.id.hour_indicate_rv, "field 'mHourRecyclerView'", DragRecyclerView.class);
    target.mHourDicateLeftTv = Utils.findRequiredViewAsType(source, R.id.hour_indicate_left_tv, "field 'mHourDicateLeftTv'", TextView.class);
    target.mHourDicateRightTv = Utils.findRequiredViewAsType(source, R.id.hour_indicate_right_tv, "field 'mHourDicateRightTv'", TextView.class);
    // A view with a handler is fetched once as a plain View and then cast for the activity field,
    // so the field and the listener refer to the same instance.
    view = Utils.findRequiredView(source, R.id.record_time_rl, "field 'mRecordTimeRl' and method 'onRecordTimeClicked'");
    target.mRecordTimeRl = Utils.castView(view, R.id.record_time_rl, "field 'mRecordTimeRl'", RelativeLayout.class);
    mRecordTimeRlView = view;
    // The debouncing listener drops a click that arrives before an earlier click's handling has
    // been released, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRecordTimeClicked();
      }
    });
    target.mRecordTimeTv = Utils.findRequiredViewAsType(source, R.id.record_time_tv, "field 'mRecordTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.record_delay_rl, "field 'mRecordDelayRl' and method 'onRecordDelayClicked'");
    target.mRecordDelayRl = Utils.castView(view, R.id.record_delay_rl, "field 'mRecordDelayRl'", RelativeLayout.class);
    mRecordDelayRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRecordDelayClicked();
      }
    });
    target.mRecordDelayTv = Utils.findRequiredViewAsType(source, R.id.record_delay_tv, "field 'mRecordDelayTv'", TextView.class);
    target.mDayTabTl = Utils.findRequiredViewAsType(source, R.id.day_tab_tl, "field 'mDayTabTl'", TabLayout.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.anhong_checkbox_cb, "field 'switchButton'", SwitchButton.class);
    target.anhongLayout = Utils.findRequiredViewAsType(source, R.id.anhongLayout, "field 'anhongLayout'", LinearLayout.class);
    target.mContentSv = Utils.findRequiredViewAsType(source, R.id.content_sv, "field 'mContentSv'", ScrollView.class);
    target.mPushCb = Utils.findRequiredViewAsType(source, R.id.push_cb, "field 'mPushCb'", SwitchButton.class);
    target.mPushRl = Utils.findRequiredViewAsType(source, R.id.push_rl, "field 'mPushRl'", RelativeLayout.class);
    target.mLevelTv = Utils.findRequiredViewAsType(source, R.id.level_tv, "field 'mLevelTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.level_rl, "field 'mLevelRl' and method 'onLevelClicked'");
    target.mLevelRl = Utils.castView(view, R.id.level_rl, "field 'mLevelRl'", RelativeLayout.class);
    mLevelRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLevelClicked();
      }
    });
    target.mArmingRl = Utils.findRequiredViewAsType(source, R.id.arming_rl, "field 'mArmingRl'", RelativeLayout.class);
    // Only the click method is bound here; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onBackClicked'");
    mBackFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local and nulls the member before anything else. A repeated call
    // therefore throws instead of dereferencing views that were already cleared.
    PIRScheduleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields stops them from keeping the view tree reachable after
    // unbinding.
    target.mCommonTitleTv = null;
    target.mPrompt1Tv = null;
    target.mPrompt2Tv = null;
    target.mPrompt3Tv = null;
    target.mPrompt4Tv = null;
    target.mScheduleCv = null;
    target.mHourRecyclerView = null;
    target.mHourDicateLeftTv = null;
    target.mHourDicateRightTv = null;
    target.mRecordTimeRl = null;
    target.mRecordTimeTv = null;
    target.mRecordDelayRl = null;
    target.mRecordDelayTv = null;
    target.mDayTabTl = null;
    target.switchButton = null;
    target.anhongLayout = null;
    target.mContentSv = null;
    target.mPushCb = null;
    target.mPushRl = null;
    target.mLevelTv = null;
    target.mLevelRl = null;
    target.mArmingRl = null;

    // Each anonymous listener captures target. Removing the listeners stops the views from keeping
    // the activity reachable through them.
    mRecordTimeRlView.setOnClickListener(null);
    mRecordTimeRlView = null;
    mRecordDelayRlView.setOnClickListener(null);
    mRecordDelayRlView = null;
    mLevelRlView.setOnClickListener(null);
    mLevelRlView = null;
    mBackFlView.setOnClickListener(null);
    mBackFlView = null;
  }
}
