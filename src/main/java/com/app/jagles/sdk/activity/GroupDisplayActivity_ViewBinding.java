/*
 * Binds GroupDisplayActivity's title icons, bottom mode and action rows, page label, date controls
 * and PTZ controls to the activity's fields, and sends each control's clicks to a handler on the
 * activity. After BaseDisplayActivity_ViewBinding binds the shared views, each id is looked up in
 * the source view. Some views become fields only, some only get a debouncing click listener, and
 * several become both. Each view given a listener is also stored in one of this object's view
 * fields, which unbind later uses to detach that listener. unbind may run only once; it clears the
 * fields and listeners here before the parent cleans up.
 */
package com.app.jagles.sdk.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.R;

public class GroupDisplayActivity_ViewBinding extends BaseDisplayActivity_ViewBinding {
  /**
   * Activity whose fields are filled; unbind sets it to null, and a second unbind fails on that
   * null.
   */
  private GroupDisplayActivity target;

  /**
   * This and the following view fields exist only so that unbind can remove each view's click
   * listener.
   */
  private View view7f080240;

  private View view7f0802c0;

  private View view7f08022b;

  private View view7f080233;

  private View view7f080225;

  private View view7f08048c;

  private View view7f08048b;

  private View view7f080466;

  private View view7f080465;

  private View view7f080590;

  private View view7f080514;

  private View view7f080522;

  public GroupDisplayActivity_ViewBinding(GroupDisplayActivity target) {
    // The decor view is the lookup root, so the content view must already be set; otherwise the
    // required lookups throw IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  public GroupDisplayActivity_ViewBinding(final GroupDisplayActivity target, View source) {
    // The parent binds first, so its shared views exist before this class binds the rest.
    super(target, source);

    this.target = target;

    View view;
    // The settings frame, title icon and talk icon are plain fields with no listener; a missing id
    // or a view of the wrong class throws IllegalStateException naming the field.
    target.mSettingsFl = Utils.findRequiredViewAsType(source, R.id.common_title_right2_fl, "field 'mSettingsFl'", FrameLayout.class);
    target.mSettingsIv = Utils.findRequiredViewAsType(source, R.id.common_title_right_iv, "field 'mSettingsIv'", ImageView.class);
    target.mTalkIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_two_layer_two_iv, "field 'mTalkIv'", ImageView.class);
    // One lookup supplies both the mTimeDateFl field and the onClickTimeLineSeek target; castView
    // makes sure it is a FrameLayout.
    view = Utils.findRequiredView(source, R.id.time_line_seeker_fl, "field 'mTimeDateFl' and method 'onClickTimeLineSeek'");
    target.mTimeDateFl = Utils.castView(view, R.id.time_line_seeker_fl, "field 'mTimeDateFl'", FrameLayout.class);
    view7f080240 = view;
    // The debouncing listener drops any click that arrives before the main thread re-enables
    // clicks, so one rapid double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeLineSeek(p0);
      }
    });
    // The mode-select row is both a field and the trigger for onClickModeSelectSplit; its icon and
    // the page label views below are fields only.
    view = Utils.findRequiredView(source, R.id.display_bottom_mode_one_ll, "field 'mModeSelectModeLl' and method 'onClickModeSelectSplit'");
    target.mModeSelectModeLl = Utils.castView(view, R.id.display_bottom_mode_one_ll, "field 'mModeSelectModeLl'", LinearLayout.class);
    view7f0802c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickModeSelectSplit(p0);
      }
    });
    target.mModeSelectModeIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_one_iv, "field 'mModeSelectModeIv'", ImageView.class);
    target.mDisplayPageFl = Utils.findRequiredViewAsType(source, R.id.display_page_fl, "field 'mDisplayPageFl'", FrameLayout.class);
    target.mDisplayPageTv = Utils.findRequiredViewAsType(source, R.id.display_page_tv, "field 'mDisplayPageTv'", TextView.class);
    // The three action rows share one pattern: the row LinearLayout is a field and a click target,
    // while its icon and text are fields only.
    view = Utils.findRequiredView(source, R.id.display_bottom_action_one_ll, "field 'mActionScreenshotLl' and method 'onClickOne'");
    target.mActionScreenshotLl = Utils.castView(view, R.id.display_bottom_action_one_ll, "field 'mActionScreenshotLl'", LinearLayout.class);
    view7f08022b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOne(p0);
      }
    });
    target.mActionScreenshotIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_one_iv, "field 'mActionScreenshotIv'", ImageView.class);
    target.mActionScreenshotTv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_one_tv, "field 'mActionScreenshotTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.display_bottom_action_two_ll, "field 'mActionRecordLl' and method 'onClickTwo'");
    target.mActionRecordLl = Utils.castView(view, R.id.display_bottom_action_two_ll, "field 'mActionRecordLl'", LinearLayout.class);
    view7f080233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTwo(p0);
      }
    });
    target.mActionRecordIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_two_iv, "field 'mActionRecordIv'", ImageView.class);
    target.mActionRecordTv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_two_tv, "field 'mActionRecordTv'", TextView.class);
    // The third row's clicks go to onClickPlayBack, with the row itself as the argument.
    view = Utils.findRequiredView(source, R.id.display_bottom_action_three_ll, "field 'mActionPlaybackLl' and method 'onClickPlayBack'");
    target.mActionPlaybackLl = Utils.castView(view, R.id.display_bottom_action_three_ll, "field 'mActionPlaybackLl'", LinearLayout.class);
    view7f080225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayBack(p0);
      }
    });
    target.mActionPlaybackIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_three_iv, "field 'mActionPlaybackIv'", ImageView.class);
    target.mActionPlaybackTv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_three_tv, "field 'mActionPlaybackTv'", TextView.class);
    // The fourth action row is only stored as a field; no click handler is attached to it here.
    target.mActionFourLl = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_four_ll, "field 'mActionFourLl'", LinearLayout.class);
    // The date icon and the current-time text both call onClickTimeBack, each passing itself, so
    // the handler gets the view that was tapped.
    view = Utils.findRequiredView(source, R.id.display_date_iv, "method 'onClickTimeBack'");
    view7f08048c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_current_time_tv, "method 'onClickTimeBack'");
    view7f08048b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeBack(p0);
      }
    });
    // onClickPreviousDay and onClickNextDay take no parameter, so the clicked view is discarded.
    view = Utils.findRequiredView(source, R.id.previous_day_iv, "method 'onClickPreviousDay'");
    view7f080466 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPreviousDay();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_day_iv, "method 'onClickNextDay'");
    view7f080465 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextDay();
      }
    });
    // The cloud, PTZ back and preset-position views are click targets only and are not assigned to
    // any activity field.
    view = Utils.findRequiredView(source, R.id.display_bottom_mode_two_layer_three_fl, "method 'onClickCloud'");
    view7f080590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloud(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_ptz_back_fl, "method 'onClickCloudBack'");
    view7f080514 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloudBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_ptz_preset_position_fl, "method 'onClickPresetPosition'");
    view7f080522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPresetPosition(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupDisplayActivity target = this.target;
    // Catches a repeated unbind before any view field, already null by then, is used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // mActionFourLl is nulled along with the others; because it has no listener, it has no view
    // field here to clear.
    target.mSettingsFl = null;
    target.mSettingsIv = null;
    target.mTalkIv = null;
    target.mTimeDateFl = null;
    target.mModeSelectModeLl = null;
    target.mModeSelectModeIv = null;
    target.mDisplayPageFl = null;
    target.mDisplayPageTv = null;
    target.mActionScreenshotLl = null;
    target.mActionScreenshotIv = null;
    target.mActionScreenshotTv = null;
    target.mActionRecordLl = null;
    target.mActionRecordIv = null;
    target.mActionRecordTv = null;
    target.mActionPlaybackLl = null;
    target.mActionPlaybackIv = null;
    target.mActionPlaybackTv = null;
    target.mActionFourLl = null;

    // Removing the listeners drops each view's reference to the activity through target; the
    // twelve pairs match the twelve view fields one for one.
    view7f080240.setOnClickListener(null);
    view7f080240 = null;
    view7f0802c0.setOnClickListener(null);
    view7f0802c0 = null;
    view7f08022b.setOnClickListener(null);
    view7f08022b = null;
    view7f080233.setOnClickListener(null);
    view7f080233 = null;
    view7f080225.setOnClickListener(null);
    view7f080225 = null;
    view7f08048c.setOnClickListener(null);
    view7f08048c = null;
    view7f08048b.setOnClickListener(null);
    view7f08048b = null;
    view7f080466.setOnClickListener(null);
    view7f080466 = null;
    view7f080465.setOnClickListener(null);
    view7f080465 = null;
    view7f080590.setOnClickListener(null);
    view7f080590 = null;
    view7f080514.setOnClickListener(null);
    view7f080514 = null;
    view7f080522.setOnClickListener(null);
    view7f080522 = null;

    // The parent unbinds last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
